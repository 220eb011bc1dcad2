/*
 * Sets up a native image preprocessor from a configuration directory read through a file loader.
 * It then turns an input ImageView into a new ImageView that owns its native image. One overload
 * also takes ImagePreprocessorSettings, such as a crop quadrangle, and the other takes only the
 * image. It can also create a ScreenQuadrangleFinder.
 */
package com.gallara.matching;

public class ImagePreprocessor {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ImagePreprocessor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ImagePreprocessor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_ImagePreprocessor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ImagePreprocessor(AbstractFileLoader loader, String confDirectory) throws RuntimeException {
    this(GallaRaJNI.new_ImagePreprocessor(AbstractFileLoader.getCPtr(loader), loader, confDirectory), true);
  }

  public ImageView preprocessImage(ImageView image, ImagePreprocessorSettings settings) throws RuntimeException {
    long cPtr = GallaRaJNI.ImagePreprocessor_preprocessImage__SWIG_0(swigCPtr, this, ImageView.getCPtr(image), image, ImagePreprocessorSettings.getCPtr(settings), settings);
    // The result owns its native image, so delete on it frees that image. A zero handle becomes
    // null.
    return (cPtr == 0) ? null : new ImageView(cPtr, true);
  }

  public ImageView preprocessImage(ImageView image) throws RuntimeException {
    long cPtr = GallaRaJNI.ImagePreprocessor_preprocessImage__SWIG_1(swigCPtr, this, ImageView.getCPtr(image), image);
    return (cPtr == 0) ? null : new ImageView(cPtr, true);
  }

  public ScreenQuadrangleFinder createScreenQuadrangleFinder() {
    long cPtr = GallaRaJNI.ImagePreprocessor_createScreenQuadrangleFinder(swigCPtr, this);
    // The new finder wrapper is created with ownership true. A zero handle gives null.
    return (cPtr == 0) ? null : new ScreenQuadrangleFinder(cPtr, true);
  }

}
