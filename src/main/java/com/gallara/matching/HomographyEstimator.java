/*
 * Compares two ImageFeatures under HomographyEstimationParameters and reports the fit as a
 * HomographyQuality. The estimator keeps no Java-side state beyond its native handle.
 */
package com.gallara.matching;

public class HomographyEstimator {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected HomographyEstimator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(HomographyEstimator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_HomographyEstimator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public HomographyEstimator() {
    this(GallaRaJNI.new_HomographyEstimator(), true);
  }

  public HomographyQuality estimate(ImageFeatures qFeatures, ImageFeatures tFeatures, HomographyEstimationParameters params) throws RuntimeException {
    // Each argument crosses as both its handle and its wrapper, and a null argument becomes handle
    // 0.
    long cPtr = GallaRaJNI.HomographyEstimator_estimate(swigCPtr, this, ImageFeatures.getCPtr(qFeatures), qFeatures, ImageFeatures.getCPtr(tFeatures), tFeatures, HomographyEstimationParameters.getCPtr(params), params);
    // The returned quality is created with ownership true, so its delete frees it. A zero handle
    // gives null.
    return (cPtr == 0) ? null : new HomographyQuality(cPtr, true);
  }

}
