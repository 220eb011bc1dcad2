/*
 * Java handle to a native vector of quadrangles, with size queries, reserve, clear, append and
 * indexed get and set, each forwarded to GallaRaJNI. The wrapper frees the native vector only when
 * it owns it.
 */
package com.gallara.matching;

public class QuadrangleVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected QuadrangleVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(QuadrangleVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The owner flag is cleared before the native delete, so repeated calls or a later finalize free
   * the vector at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_QuadrangleVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public QuadrangleVector() {
    this(GallaRaJNI.new_QuadrangleVector__SWIG_0(), true);
  }

  public QuadrangleVector(long size) {
    this(GallaRaJNI.new_QuadrangleVector__SWIG_1(size), true);
  }

  /**
   * Sizes come back as long, while get and set take an int index.
   */
  public long size() {
    return GallaRaJNI.QuadrangleVector_size(swigCPtr, this);
  }

  public long capacity() {
    return GallaRaJNI.QuadrangleVector_capacity(swigCPtr, this);
  }

  public void reserve(long value) {
    GallaRaJNI.QuadrangleVector_reserve(swigCPtr, this, value);
  }

  public boolean empty() {
    return GallaRaJNI.QuadrangleVector_empty(swigCPtr, this);
  }

  public void clear() {
    GallaRaJNI.QuadrangleVector_clear(swigCPtr, this);
  }

  /**
   * A null element is passed to the native side as handle 0.
   */
  public void pushBack(Quadrangle x) {
    GallaRaJNI.QuadrangleVector_pushBack(swigCPtr, this, Quadrangle.getCPtr(x), x);
  }

  /**
   * The returned Quadrangle is not an owner, so its delete or finalizer only zeroes its handle.
   */
  public Quadrangle get(int index) {
    return new Quadrangle(GallaRaJNI.QuadrangleVector_get(swigCPtr, this, index), false);
  }

  public void set(int index, Quadrangle val) {
    GallaRaJNI.QuadrangleVector_set(swigCPtr, this, index, Quadrangle.getCPtr(val), val);
  }

}
