/*
 * Holds a pair of int coordinates in native memory, read and written through getters and setters.
 * PointVector.get returns Point wrappers that do not own their native point.
 */
package com.gallara.matching;

public class Point {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected Point(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Point obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        GallaRaJNI.delete_Point(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Point() {
    // Coordinates start at the native default values.
    this(GallaRaJNI.new_Point__SWIG_0(), true);
  }

  public Point(int x_, int y_) {
    // x_ and y_ go straight to the native constructor, with no range check here.
    this(GallaRaJNI.new_Point__SWIG_1(x_, y_), true);
  }

  public int getX() {
    return GallaRaJNI.Point_getX(swigCPtr, this);
  }

  public int getY() {
    return GallaRaJNI.Point_getY(swigCPtr, this);
  }

  public void setX(int x_) {
    GallaRaJNI.Point_setX(swigCPtr, this, x_);
  }

  public void setY(int y_) {
    GallaRaJNI.Point_setY(swigCPtr, this, y_);
  }

}
