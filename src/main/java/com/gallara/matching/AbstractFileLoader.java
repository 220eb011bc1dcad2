/*
 * Holds a native file loader through the handle swigCPtr, and swigCMemOwn decides whether delete
 * frees it. The public constructor creates the native object and then links this Java instance to
 * it with director_connect. Both content getters pass the filename and this object to the native
 * side.
 */
package com.gallara.matching;

public class AbstractFileLoader {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected AbstractFileLoader(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Yields 0 for null, so a missing loader reaches native calls as a zero handle.
   */
  protected static long getCPtr(AbstractFileLoader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_AbstractFileLoader(swigCPtr);
      }
      // Zeroed even when the object is not owned, so later calls to delete or finalize do nothing.
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    GallaRaJNI.AbstractFileLoader_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    GallaRaJNI.AbstractFileLoader_change_ownership(this, swigCPtr, true);
  }

  public String getTextFileContents(String filename) throws RuntimeException {
    return GallaRaJNI.AbstractFileLoader_getTextFileContents(swigCPtr, this, filename);
  }

  public String getBinaryFileContents(String filename) throws RuntimeException {
    return GallaRaJNI.AbstractFileLoader_getBinaryFileContents(swigCPtr, this, filename);
  }

  public AbstractFileLoader() {
    this(GallaRaJNI.new_AbstractFileLoader(), true);
    GallaRaJNI.AbstractFileLoader_director_connect(this, swigCPtr, swigCMemOwn, true);

  }

}
