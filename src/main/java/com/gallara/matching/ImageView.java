/*
 * Wraps a native image with a width, height and channel count. It can be built from raw pixel
 * bytes with an optional channel count and stride, from encoded image bytes, or as a copy of
 * another ImageView. Each constructor gives an owning wrapper. Pixels can be read back as bytes or
 * written to a file, and this type is the image input and output of the preprocessor and the
 * extractor.
 */
package com.gallara.matching;

public class ImageView {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ImageView(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ImageView obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_ImageView(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ImageView(byte[] data, int width, int height, int numChannels, int stride) throws RuntimeException {
    this(GallaRaJNI.new_ImageView__SWIG_0(data, width, height, numChannels, stride), true);
  }

  public ImageView(byte[] data, int width, int height, int numChannels) throws RuntimeException {
    // The shorter overloads leave stride, and then numChannels too, to the native side.
    this(GallaRaJNI.new_ImageView__SWIG_1(data, width, height, numChannels), true);
  }

  public ImageView(byte[] data, int width, int height) throws RuntimeException {
    this(GallaRaJNI.new_ImageView__SWIG_2(data, width, height), true);
  }

  public ImageView(byte[] encodedData) throws RuntimeException {
    // Takes encoded bytes instead of raw pixels, so no size is passed and the native side works
    // out width and height.
    this(GallaRaJNI.new_ImageView__SWIG_3(encodedData), true);
  }

  public ImageView(ImageView other) {
    this(GallaRaJNI.new_ImageView__SWIG_4(ImageView.getCPtr(other), other), true);
  }

  public int getWidth() {
    return GallaRaJNI.ImageView_getWidth(swigCPtr, this);
  }

  public int getHeight() {
    return GallaRaJNI.ImageView_getHeight(swigCPtr, this);
  }

  public int getChannels() {
    return GallaRaJNI.ImageView_getChannels(swigCPtr, this);
  }

  public byte[] getImageBytes() throws RuntimeException {
    return GallaRaJNI.ImageView_getImageBytes(swigCPtr, this);
  }

  public void saveToFile(String filename) throws RuntimeException {
    GallaRaJNI.ImageView_saveToFile(swigCPtr, this, filename);
  }

}
