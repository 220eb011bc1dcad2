/*
 * Holds a growable native list of Point values. Points enter through pushBack or set by handle,
 * and get returns a Point wrapper that does not own its native data. ImageFeatures uses this type
 * for its keypoints.
 */
package com.gallara.matching;

public class PointVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected PointVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(PointVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_PointVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PointVector() {
    this(GallaRaJNI.new_PointVector__SWIG_0(), true);
  }

  public PointVector(long n) {
    // n is a long, so sizes beyond the int range can be requested.
    this(GallaRaJNI.new_PointVector__SWIG_1(n), true);
  }

  public long size() {
    return GallaRaJNI.PointVector_size(swigCPtr, this);
  }

  public long capacity() {
    return GallaRaJNI.PointVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    GallaRaJNI.PointVector_reserve(swigCPtr, this, n);
  }

  public boolean empty() {
    return GallaRaJNI.PointVector_empty(swigCPtr, this);
  }

  public void clear() {
    GallaRaJNI.PointVector_clear(swigCPtr, this);
  }

  public void pushBack(Point x) {
    GallaRaJNI.PointVector_pushBack(swigCPtr, this, Point.getCPtr(x), x);
  }

  public Point get(int i) {
    // i is an int while size returns a long, so indexes beyond the int range cannot be reached
    // through this method.
    return new Point(GallaRaJNI.PointVector_get(swigCPtr, this, i), false);
  }

  public void set(int i, Point val) {
    GallaRaJNI.PointVector_set(swigCPtr, this, i, Point.getCPtr(val), val);
  }

}
