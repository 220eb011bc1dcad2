/*
 * Holds the keypoints and descriptors of one image in native memory. An instance can be copied
 * from another, built from a PointVector and an ImageView, or built from a byte array.
 * getFeaturesBytes returns the features as a byte array. Every constructor yields an owning
 * wrapper.
 */
package com.gallara.matching;

public class ImageFeatures {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ImageFeatures(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ImageFeatures obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_ImageFeatures(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ImageFeatures(ImageFeatures other) {
    this(GallaRaJNI.new_ImageFeatures__SWIG_0(ImageFeatures.getCPtr(other), other), true);
  }

  public ImageFeatures(PointVector keypoints, ImageView descriptors) throws RuntimeException {
    this(GallaRaJNI.new_ImageFeatures__SWIG_1(PointVector.getCPtr(keypoints), keypoints, ImageView.getCPtr(descriptors), descriptors), true);
  }

  public ImageFeatures(byte[] bytes) throws RuntimeException {
    this(GallaRaJNI.new_ImageFeatures__SWIG_2(bytes), true);
  }

  public PointVector getKeypoints() {
    // The returned wrapper does not own its native data, so calling delete on it frees nothing and
    // the native keypoints stay in place.
    return new PointVector(GallaRaJNI.ImageFeatures_getKeypoints(swigCPtr, this), false);
  }

  public ImageView getDescriptors() {
    // Like getKeypoints, this returns a non-owning wrapper, here for the descriptor image.
    return new ImageView(GallaRaJNI.ImageFeatures_getDescriptors(swigCPtr, this), false);
  }

  public byte[] getFeaturesBytes() throws RuntimeException {
    return GallaRaJNI.ImageFeatures_getFeaturesBytes(swigCPtr, this);
  }

}
