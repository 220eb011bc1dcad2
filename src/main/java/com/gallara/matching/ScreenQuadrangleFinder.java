/*
 * Java handle to a native finder that searches an ImageView for one screen quadrangle, optionally
 * at a rotation, or for all of them, and exposes resetSession. Results come back as new owning
 * wrappers.
 */
package com.gallara.matching;

public class ScreenQuadrangleFinder {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * The only constructor is protected, so instances come from a factory that holds a native handle
   * rather than from new.
   */
  protected ScreenQuadrangleFinder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ScreenQuadrangleFinder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_ScreenQuadrangleFinder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The result is marked as owner, so its delete or finalizer frees the native quadrangle.
   */
  public Quadrangle findScreenQuadrangle(ImageView img, int rotationDeg) throws RuntimeException {
    return new Quadrangle(GallaRaJNI.ScreenQuadrangleFinder_findScreenQuadrangle__SWIG_0(swigCPtr, this, ImageView.getCPtr(img), img, rotationDeg), true);
  }

  public Quadrangle findScreenQuadrangle(ImageView img) throws RuntimeException {
    return new Quadrangle(GallaRaJNI.ScreenQuadrangleFinder_findScreenQuadrangle__SWIG_1(swigCPtr, this, ImageView.getCPtr(img), img), true);
  }

  /**
   * The returned vector likewise owns its native memory.
   */
  public QuadrangleVector findScreenQuadrangles(ImageView img) throws RuntimeException {
    return new QuadrangleVector(GallaRaJNI.ScreenQuadrangleFinder_findScreenQuadrangles(swigCPtr, this, ImageView.getCPtr(img), img), true);
  }

  public void resetSession() {
    GallaRaJNI.ScreenQuadrangleFinder_resetSession(swigCPtr, this);
  }

}
