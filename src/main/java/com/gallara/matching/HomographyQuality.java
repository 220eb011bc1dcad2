/*
 * Carries the result of a homography estimate: counts of inliers and outliers and a quality value.
 * Each is stored in the native object and read or written through a getter and setter pair.
 * Instances come from HomographyEstimator.estimate or from the public constructor, and in both
 * cases this wrapper owns the native object.
 */
package com.gallara.matching;

public class HomographyQuality {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected HomographyQuality(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(HomographyQuality obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_HomographyQuality(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setNumInliers(int numInliers) {
    GallaRaJNI.HomographyQuality_numInliers_set(swigCPtr, this, numInliers);
  }

  public int getNumInliers() {
    return GallaRaJNI.HomographyQuality_numInliers_get(swigCPtr, this);
  }

  public void setNumOutliers(int numOutliers) {
    GallaRaJNI.HomographyQuality_numOutliers_set(swigCPtr, this, numOutliers);
  }

  public int getNumOutliers() {
    return GallaRaJNI.HomographyQuality_numOutliers_get(swigCPtr, this);
  }

  public void setQuality(double quality) {
    GallaRaJNI.HomographyQuality_quality_set(swigCPtr, this, quality);
  }

  public double getQuality() {
    return GallaRaJNI.HomographyQuality_quality_get(swigCPtr, this);
  }

  public HomographyQuality() {
    // Fields start at whatever the native default constructor gives them.
    this(GallaRaJNI.new_HomographyQuality(), true);
  }

}
