/*
 * Holds options for ImagePreprocessor.preprocessImage. The option here is an optional crop
 * Quadrangle, and isCropQuadrangleSet reports whether one is present.
 */
package com.gallara.matching;

public class ImagePreprocessorSettings {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ImagePreprocessorSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ImagePreprocessorSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_ImagePreprocessorSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ImagePreprocessorSettings() {
    this(GallaRaJNI.new_ImagePreprocessorSettings(), true);
  }

  public boolean isCropQuadrangleSet() {
    return GallaRaJNI.ImagePreprocessorSettings_isCropQuadrangleSet(swigCPtr, this);
  }

  public Quadrangle getCropQuadrangle() throws RuntimeException {
    // This is declared to throw RuntimeException, so callers can test isCropQuadrangleSet first.
    // The returned wrapper does not own its native data.
    return new Quadrangle(GallaRaJNI.ImagePreprocessorSettings_getCropQuadrangle(swigCPtr, this), false);
  }

  public void setCropQuadrangle(Quadrangle quad) {
    // The quadrangle is passed by handle, and a null quad becomes handle 0.
    GallaRaJNI.ImagePreprocessorSettings_setCropQuadrangle(swigCPtr, this, Quadrangle.getCPtr(quad), quad);
  }

}
