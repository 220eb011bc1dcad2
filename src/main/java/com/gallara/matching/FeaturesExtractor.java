/*
 * Builds a native features extractor from a file loader and a configuration directory, then runs
 * it on an ImageView to produce ImageFeatures. Each result is a new wrapper that owns its native
 * object.
 */
package com.gallara.matching;

public class FeaturesExtractor {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected FeaturesExtractor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(FeaturesExtractor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_FeaturesExtractor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public FeaturesExtractor(AbstractFileLoader loader, String confDirectory) throws RuntimeException {
    this(GallaRaJNI.new_FeaturesExtractor(AbstractFileLoader.getCPtr(loader), loader, confDirectory), true);
  }

  public ImageFeatures detectAndCompute(ImageView image) throws RuntimeException {
    long cPtr = GallaRaJNI.FeaturesExtractor_detectAndCompute(swigCPtr, this, ImageView.getCPtr(image), image);
    // A zero handle from the native call becomes null rather than a wrapper around nothing.
    return (cPtr == 0) ? null : new ImageFeatures(cPtr, true);
  }

}
