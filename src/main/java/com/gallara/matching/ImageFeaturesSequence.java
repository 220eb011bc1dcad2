/*
 * Keeps an ordered native list of ImageFeatures, each paired with a timestamp. Entries are
 * appended with add and read back by the same index through getFeatures and getTimestamp. The
 * whole sequence can be turned into a byte array or built from one.
 */
package com.gallara.matching;

public class ImageFeaturesSequence {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ImageFeaturesSequence(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ImageFeaturesSequence obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_ImageFeaturesSequence(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ImageFeaturesSequence() {
    this(GallaRaJNI.new_ImageFeaturesSequence__SWIG_0(), true);
  }

  public ImageFeaturesSequence(byte[] bytes) throws RuntimeException {
    this(GallaRaJNI.new_ImageFeaturesSequence__SWIG_1(bytes), true);
  }

  public void add(ImageFeatures features, long timestamp) {
    // A null features argument reaches native code as handle 0.
    GallaRaJNI.ImageFeaturesSequence_add__SWIG_0(swigCPtr, this, ImageFeatures.getCPtr(features), features, timestamp);
  }

  public int size() {
    return GallaRaJNI.ImageFeaturesSequence_size(swigCPtr, this);
  }

  public ImageFeatures getFeatures(int index) {
    // The wrapper is non-owning, so calling delete on it leaves the stored entry in the sequence.
    return new ImageFeatures(GallaRaJNI.ImageFeaturesSequence_getFeatures(swigCPtr, this, index), false);
  }

  public long getTimestamp(int index) {
    return GallaRaJNI.ImageFeaturesSequence_getTimestamp(swigCPtr, this, index);
  }

  public byte[] getFeaturesSequenceBytes() throws RuntimeException {
    return GallaRaJNI.ImageFeaturesSequence_getFeaturesSequenceBytes(swigCPtr, this);
  }

}
