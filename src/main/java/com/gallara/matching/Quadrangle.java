/*
 * Java handle to a native quadrangle of four points with an accepted flag. Every method forwards
 * the handle to GallaRaJNI, and delete frees the native object only if this wrapper is marked as
 * its owner.
 */
package com.gallara.matching;

public class Quadrangle {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Quadrangle(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Quadrangle obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears the owner flag before freeing, so a second call, or the finalizer after an explicit
   * delete, never frees twice. A non-owning wrapper only zeroes its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_Quadrangle(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Quadrangle() {
    this(GallaRaJNI.new_Quadrangle__SWIG_0(), true);
  }

  public Quadrangle(Point p1, Point p2, Point p3, Point p4) {
    this(GallaRaJNI.new_Quadrangle__SWIG_1(Point.getCPtr(p1), p1, Point.getCPtr(p2), p2, Point.getCPtr(p3), p3, Point.getCPtr(p4), p4), true);
  }

  /**
   * The returned Point is not an owner, so dropping it never frees native memory.
   */
  public Point getPointAt(int i) throws RuntimeException {
    return new Point(GallaRaJNI.Quadrangle_getPointAt(swigCPtr, this, i), false);
  }

  public void setPointAt(int i, Point value) throws RuntimeException {
    GallaRaJNI.Quadrangle_setPointAt(swigCPtr, this, i, Point.getCPtr(value), value);
  }

  public boolean getAccepted() {
    return GallaRaJNI.Quadrangle_getAccepted(swigCPtr, this);
  }

  public void setAccepted(boolean value) {
    GallaRaJNI.Quadrangle_setAccepted(swigCPtr, this, value);
  }

}
