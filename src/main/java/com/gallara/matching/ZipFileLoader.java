/*
 * Java file loader backed by a native zip loader, optionally opened with a password, that native
 * code can call back into for file contents. It keeps its own handle next to the base class's
 * converted one, and connects itself to the native side right after construction. Each getter
 * picks one of two native entries, depending on whether the object is exactly a ZipFileLoader or a
 * Java subclass.
 */
package com.gallara.matching;

public class ZipFileLoader extends AbstractFileLoader {
  private long swigCPtr;

  protected ZipFileLoader(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast handle, while this class keeps the original one for its
    // own natives.
    super(GallaRaJNI.ZipFileLoader_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ZipFileLoader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees this class's native object first, then runs the base delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_ZipFileLoader(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Clearing ownership first makes delete zero the handles without calling delete_ZipFileLoader.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    GallaRaJNI.ZipFileLoader_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    GallaRaJNI.ZipFileLoader_change_ownership(this, swigCPtr, true);
  }

  public ZipFileLoader(String zipFileName, String password) throws RuntimeException {
    this(GallaRaJNI.new_ZipFileLoader__SWIG_0(zipFileName, password), true);
    // Runs after this(...) has set swigCPtr, so the connect call receives the new handle and the
    // owner flag just set to true.
    GallaRaJNI.ZipFileLoader_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public ZipFileLoader(String zipFileName) throws RuntimeException {
    this(GallaRaJNI.new_ZipFileLoader__SWIG_1(zipFileName), true);
    GallaRaJNI.ZipFileLoader_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public String getTextFileContents(String fileName) throws RuntimeException {
    return (getClass() == ZipFileLoader.class) ? GallaRaJNI.ZipFileLoader_getTextFileContents(swigCPtr, this, fileName) :
      GallaRaJNI.ZipFileLoader_getTextFileContentsSwigExplicitZipFileLoader(swigCPtr, this, fileName);
  }

  public String getBinaryFileContents(String fileName) throws RuntimeException {
    return (getClass() == ZipFileLoader.class) ? GallaRaJNI.ZipFileLoader_getBinaryFileContents(swigCPtr, this, fileName) :
      GallaRaJNI.ZipFileLoader_getBinaryFileContentsSwigExplicitZipFileLoader(swigCPtr, this, fileName);
  }

}
