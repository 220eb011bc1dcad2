/*
 * Holds the native settings ransacThreshold, maxMatchHammingDistance, minPointsToMatch and
 * iterCount, which are passed to HomographyEstimator.estimate. The values come either from the
 * native default constructor or from a configuration directory read through a file loader. Each
 * getter and setter reads or writes one field of the native object directly, and nothing is cached
 * on the Java side.
 */
package com.gallara.matching;

public class HomographyEstimationParameters {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected HomographyEstimationParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(HomographyEstimationParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_HomographyEstimationParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public HomographyEstimationParameters() {
    // Uses whatever values the native default constructor sets.
    this(GallaRaJNI.new_HomographyEstimationParameters__SWIG_0(), true);
  }

  public HomographyEstimationParameters(AbstractFileLoader loader, String confDirectory) throws RuntimeException {
    // Reads the values from confDirectory through loader. A null loader is passed as handle 0.
    this(GallaRaJNI.new_HomographyEstimationParameters__SWIG_1(AbstractFileLoader.getCPtr(loader), loader, confDirectory), true);
  }

  public void setRansacThreshold(double ransacThreshold) {
    // Writes straight into the native object, so any later estimate that uses this object sees the
    // new value.
    GallaRaJNI.HomographyEstimationParameters_ransacThreshold_set(swigCPtr, this, ransacThreshold);
  }

  public double getRansacThreshold() {
    return GallaRaJNI.HomographyEstimationParameters_ransacThreshold_get(swigCPtr, this);
  }

  public void setMaxMatchHammingDistance(int maxMatchHammingDistance) {
    GallaRaJNI.HomographyEstimationParameters_maxMatchHammingDistance_set(swigCPtr, this, maxMatchHammingDistance);
  }

  public int getMaxMatchHammingDistance() {
    return GallaRaJNI.HomographyEstimationParameters_maxMatchHammingDistance_get(swigCPtr, this);
  }

  public void setMinPointsToMatch(int minPointsToMatch) {
    GallaRaJNI.HomographyEstimationParameters_minPointsToMatch_set(swigCPtr, this, minPointsToMatch);
  }

  public int getMinPointsToMatch() {
    return GallaRaJNI.HomographyEstimationParameters_minPointsToMatch_get(swigCPtr, this);
  }

  public void setIterCount(int iterCount) {
    GallaRaJNI.HomographyEstimationParameters_iterCount_set(swigCPtr, this, iterCount);
  }

  public int getIterCount() {
    return GallaRaJNI.HomographyEstimationParameters_iterCount_get(swigCPtr, this);
  }

}
