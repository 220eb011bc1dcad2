/*
 * Loads files below a root directory. It keeps its own handle in swigCPtr, while the base keeps
 * the upcast handle from FileLoader_SWIGUpcast. delete frees the subclass object and then lets the
 * base clear its handle. The getters pick a native entry point by runtime class, and two static
 * helpers split a file path.
 */
package com.gallara.matching;

public class FileLoader extends AbstractFileLoader {
  private long swigCPtr;
  
  protected FileLoader(long cPtr, boolean cMemoryOwn) {
    // The base receives the upcast handle and the same ownership flag, while this class keeps the
    // original handle.
    super(GallaRaJNI.FileLoader_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(FileLoader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_FileLoader(swigCPtr);
      }
      swigCPtr = 0;
    }
    // This runs after swigCMemOwn was cleared above, so the base only zeroes its handle and does
    // not free the same object a second time.
    super.delete();
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    GallaRaJNI.FileLoader_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    GallaRaJNI.FileLoader_change_ownership(this, swigCPtr, true);
  }

  public FileLoader(String rootDirectory) {
    this(GallaRaJNI.new_FileLoader(rootDirectory), true);
    GallaRaJNI.FileLoader_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public String getTextFileContents(String filename) throws RuntimeException {
    // Exact FileLoader instances use the plain native call, and subclasses use the
    // SwigExplicitFileLoader variant.
    if (getClass() == FileLoader.class) return GallaRaJNI.FileLoader_getTextFileContents(swigCPtr, this, filename); else return GallaRaJNI.FileLoader_getTextFileContentsSwigExplicitFileLoader(swigCPtr, this, filename);
  }

  public String getBinaryFileContents(String filename) throws RuntimeException {
    if (getClass() == FileLoader.class) return GallaRaJNI.FileLoader_getBinaryFileContents(swigCPtr, this, filename); else return GallaRaJNI.FileLoader_getBinaryFileContentsSwigExplicitFileLoader(swigCPtr, this, filename);
  }

  public static String getDirectory(String filePath) {
    return GallaRaJNI.FileLoader_getDirectory(filePath);
  }

  public static String getFilename(String filePath) {
    return GallaRaJNI.FileLoader_getFilename(filePath);
  }

}
