/*
 * Declares the native entry points behind the matching wrappers, plus the static callbacks the
 * native side uses to reach Java file loaders. Each wrapped object lives in native memory and is
 * addressed by a long handle. Wrapper classes pass their handle, and usually themselves, into
 * these methods, and wrap any returned handle in a new Java object that either owns the native
 * memory or does not. Objects are created through new_* calls and released through delete_* calls.
 * Loaders that Java code can subclass are linked to their native objects through director_connect,
 * so the native side can dispatch into Java through the static SwigDirector_* methods.
 */
package com.gallara.matching;

public class GallaRaJNI {
  /**
   * Point natives: each constructor returns a new handle, either default or built from two ints.
   * The getters and setters take that handle plus the Point wrapper itself, and the wrapper
   * argument keeps it referenced while the native call runs.
   */
  public final static native long new_Point__SWIG_0();
  public final static native long new_Point__SWIG_1(int jarg1, int jarg2);
  public final static native int Point_getX(long jarg1, Point jarg2);
  public final static native int Point_getY(long jarg1, Point jarg2);
  public final static native void Point_setX(long jarg1, Point jarg2, int jarg3);
  public final static native void Point_setY(long jarg1, Point jarg2, int jarg3);
  /**
   * Takes only the handle. Wrappers such as Quadrangle clear their owner flag before calling a
   * delete native, so one handle is not passed here twice.
   */
  public final static native void delete_Point(long jarg1);
  /**
   * PointVector natives: the initial size, size and capacity are long, while get and set take an
   * int index, so positions above Integer.MAX_VALUE cannot be reached from Java.
   */
  public final static native long new_PointVector__SWIG_0();
  public final static native long new_PointVector__SWIG_1(long jarg1);
  public final static native long PointVector_size(long jarg1, PointVector jarg2);
  public final static native long PointVector_capacity(long jarg1, PointVector jarg2);
  public final static native void PointVector_reserve(long jarg1, PointVector jarg2, long jarg3);
  public final static native boolean PointVector_empty(long jarg1, PointVector jarg2);
  public final static native void PointVector_clear(long jarg1, PointVector jarg2);
  /**
   * pushBack and set take the element's handle together with its wrapper. QuadrangleVector passes
   * 0 as the handle when the element wrapper is null.
   */
  public final static native void PointVector_pushBack(long jarg1, PointVector jarg2, long jarg3, Point jarg4);
  /**
   * Returns a bare handle. QuadrangleVector.get wraps the same kind of result without ownership,
   * so the element wrapper never frees it.
   */
  public final static native long PointVector_get(long jarg1, PointVector jarg2, int jarg3);
  public final static native void PointVector_set(long jarg1, PointVector jarg2, int jarg3, long jarg4, Point jarg5);
  public final static native void delete_PointVector(long jarg1);
  /**
   * Quadrangle natives: the four-point constructor takes a handle and a wrapper for each corner,
   * in order p1 to p4.
   */
  public final static native long new_Quadrangle__SWIG_0();
  public final static native long new_Quadrangle__SWIG_1(long jarg1, Point jarg2, long jarg3, Point jarg4, long jarg5, Point jarg6, long jarg7, Point jarg8);
  /**
   * Unlike the accepted-flag accessors, indexed point access is declared to throw
   * RuntimeException, which is the route for a native failure to reach the caller.
   */
  public final static native long Quadrangle_getPointAt(long jarg1, Quadrangle jarg2, int jarg3) throws RuntimeException;
  public final static native void Quadrangle_setPointAt(long jarg1, Quadrangle jarg2, int jarg3, long jarg4, Point jarg5) throws RuntimeException;
  public final static native boolean Quadrangle_getAccepted(long jarg1, Quadrangle jarg2);
  public final static native void Quadrangle_setAccepted(long jarg1, Quadrangle jarg2, boolean jarg3);
  public final static native void delete_Quadrangle(long jarg1);
  public final static native long new_QuadrangleVector__SWIG_0();
  public final static native long new_QuadrangleVector__SWIG_1(long jarg1);
  public final static native long QuadrangleVector_size(long jarg1, QuadrangleVector jarg2);
  public final static native long QuadrangleVector_capacity(long jarg1, QuadrangleVector jarg2);
  public final static native void QuadrangleVector_reserve(long jarg1, QuadrangleVector jarg2, long jarg3);
  public final static native boolean QuadrangleVector_empty(long jarg1, QuadrangleVector jarg2);
  public final static native void QuadrangleVector_clear(long jarg1, QuadrangleVector jarg2);
  public final static native void QuadrangleVector_pushBack(long jarg1, QuadrangleVector jarg2, long jarg3, Quadrangle jarg4);
  public final static native long QuadrangleVector_get(long jarg1, QuadrangleVector jarg2, int jarg3);
  public final static native void QuadrangleVector_set(long jarg1, QuadrangleVector jarg2, int jarg3, long jarg4, Quadrangle jarg5);
  public final static native void delete_QuadrangleVector(long jarg1);
  /**
   * ImageView constructors: overloads 0 to 3 take a byte array followed by four, three, two or no
   * ints, and all of them may throw. Overload 4 builds a view from an existing ImageView's handle.
   */
  public final static native long new_ImageView__SWIG_0(byte[] jarg1, int jarg2, int jarg3, int jarg4, int jarg5) throws RuntimeException;
  public final static native long new_ImageView__SWIG_1(byte[] jarg1, int jarg2, int jarg3, int jarg4) throws RuntimeException;
  public final static native long new_ImageView__SWIG_2(byte[] jarg1, int jarg2, int jarg3) throws RuntimeException;
  public final static native long new_ImageView__SWIG_3(byte[] jarg1) throws RuntimeException;
  public final static native long new_ImageView__SWIG_4(long jarg1, ImageView jarg2);
  /**
   * Only the byte export and saveToFile may throw; width, height and channels return plain ints.
   */
  public final static native byte[] ImageView_getImageBytes(long jarg1, ImageView jarg2) throws RuntimeException;
  public final static native int ImageView_getWidth(long jarg1, ImageView jarg2);
  public final static native int ImageView_getHeight(long jarg1, ImageView jarg2);
  public final static native int ImageView_getChannels(long jarg1, ImageView jarg2);
  public final static native void ImageView_saveToFile(long jarg1, ImageView jarg2, String jarg3) throws RuntimeException;
  public final static native void delete_ImageView(long jarg1);
  /**
   * Only getCropQuadrangle is declared to throw, so isCropQuadrangleSet is the non-throwing way to
   * test for a crop quadrangle before reading it.
   */
  public final static native long new_ImagePreprocessorSettings();
  public final static native boolean ImagePreprocessorSettings_isCropQuadrangleSet(long jarg1, ImagePreprocessorSettings jarg2);
  public final static native long ImagePreprocessorSettings_getCropQuadrangle(long jarg1, ImagePreprocessorSettings jarg2) throws RuntimeException;
  public final static native void ImagePreprocessorSettings_setCropQuadrangle(long jarg1, ImagePreprocessorSettings jarg2, long jarg3, Quadrangle jarg4);
  public final static native void delete_ImagePreprocessorSettings(long jarg1);
  /**
   * Takes a file loader handle and wrapper plus a String. FeaturesExtractor and the loading
   * overload of HomographyEstimationParameters are built the same way.
   */
  public final static native long new_ImagePreprocessor(long jarg1, AbstractFileLoader jarg2, String jarg3) throws RuntimeException;
  /**
   * preprocessImage exists with and without settings; both overloads take the ImageView handle and
   * return a new handle.
   */
  public final static native long ImagePreprocessor_preprocessImage__SWIG_0(long jarg1, ImagePreprocessor jarg2, long jarg3, ImageView jarg4, long jarg5, ImagePreprocessorSettings jarg6) throws RuntimeException;
  public final static native long ImagePreprocessor_preprocessImage__SWIG_1(long jarg1, ImagePreprocessor jarg2, long jarg3, ImageView jarg4) throws RuntimeException;
  /**
   * There is no new_ScreenQuadrangleFinder native, so a finder handle comes from this factory
   * rather than from a constructor native.
   */
  public final static native long ImagePreprocessor_createScreenQuadrangleFinder(long jarg1, ImagePreprocessor jarg2);
  public final static native void delete_ImagePreprocessor(long jarg1);
  /**
   * ImageFeatures can be copied from another ImageFeatures, built from a PointVector of keypoints
   * with their ImageView, or built from a byte array. getFeaturesBytes returns a byte array.
   */
  public final static native long new_ImageFeatures__SWIG_0(long jarg1, ImageFeatures jarg2);
  public final static native long new_ImageFeatures__SWIG_1(long jarg1, PointVector jarg2, long jarg3, ImageView jarg4) throws RuntimeException;
  public final static native long new_ImageFeatures__SWIG_2(byte[] jarg1) throws RuntimeException;
  public final static native long ImageFeatures_getKeypoints(long jarg1, ImageFeatures jarg2);
  public final static native long ImageFeatures_getDescriptors(long jarg1, ImageFeatures jarg2);
  public final static native byte[] ImageFeatures_getFeaturesBytes(long jarg1, ImageFeatures jarg2) throws RuntimeException;
  public final static native void delete_ImageFeatures(long jarg1);
  /**
   * detectAndCompute takes an ImageView handle and returns a new handle; both it and the
   * constructor may throw.
   */
  public final static native long new_FeaturesExtractor(long jarg1, AbstractFileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native long FeaturesExtractor_detectAndCompute(long jarg1, FeaturesExtractor jarg2, long jarg3, ImageView jarg4) throws RuntimeException;
  public final static native void delete_FeaturesExtractor(long jarg1);
  /**
   * ImageFeaturesSequence natives: add takes a features handle and wrapper plus a long, and
   * getTimestamp returns a long by index. size and the indexes use int, where the vector types use
   * long.
   */
  public final static native long new_ImageFeaturesSequence__SWIG_0();
  public final static native long new_ImageFeaturesSequence__SWIG_1(byte[] jarg1) throws RuntimeException;
  public final static native void ImageFeaturesSequence_add__SWIG_0(long jarg1, ImageFeaturesSequence jarg2, long jarg3, ImageFeatures jarg4, long jarg5);
  public final static native int ImageFeaturesSequence_size(long jarg1, ImageFeaturesSequence jarg2);
  public final static native long ImageFeaturesSequence_getFeatures(long jarg1, ImageFeaturesSequence jarg2, int jarg3);
  public final static native long ImageFeaturesSequence_getTimestamp(long jarg1, ImageFeaturesSequence jarg2, int jarg3);
  public final static native byte[] ImageFeaturesSequence_getFeaturesSequenceBytes(long jarg1, ImageFeaturesSequence jarg2) throws RuntimeException;
  public final static native void delete_ImageFeaturesSequence(long jarg1);
  /**
   * Each ZipFileLoader getter has a plain entry and a SwigExplicitZipFileLoader entry. The Java
   * wrapper uses the plain one only when the object is exactly a ZipFileLoader, and the explicit
   * one for Java subclasses. Binary contents come back as a String, like text contents.
   */
  public final static native long new_ZipFileLoader__SWIG_0(String jarg1, String jarg2) throws RuntimeException;
  public final static native long new_ZipFileLoader__SWIG_1(String jarg1) throws RuntimeException;
  public final static native String ZipFileLoader_getTextFileContents(long jarg1, ZipFileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native String ZipFileLoader_getBinaryFileContents(long jarg1, ZipFileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native String ZipFileLoader_getTextFileContentsSwigExplicitZipFileLoader(long jarg1, ZipFileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native String ZipFileLoader_getBinaryFileContentsSwigExplicitZipFileLoader(long jarg1, ZipFileLoader jarg2, String jarg3) throws RuntimeException;
  /**
   * Converts a ZipFileLoader handle into the handle its AbstractFileLoader base expects. The
   * ZipFileLoader constructor passes the converted value to super and keeps the original for its
   * own calls.
   */
  public final static native long ZipFileLoader_SWIGUpcast(long jarg1);
  public final static native void delete_ZipFileLoader(long jarg1);
  /**
   * director_connect links the Java object to its native counterpart after construction, passing
   * the owner flag and weak_global. change_ownership receives true from swigTakeOwnership and
   * false from swigReleaseOwnership.
   */
  public final static native void ZipFileLoader_director_connect(ZipFileLoader obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void ZipFileLoader_change_ownership(ZipFileLoader obj, long cptr, boolean take_or_release);
  /**
   * FileLoader natives follow the same plain and explicit pattern. Its constructor takes one
   * String and, unlike the zip loader's constructors, is not declared to throw.
   */
  public final static native long new_FileLoader(String jarg1);
  public final static native String FileLoader_getTextFileContents(long jarg1, FileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native String FileLoader_getBinaryFileContents(long jarg1, FileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native String FileLoader_getTextFileContentsSwigExplicitFileLoader(long jarg1, FileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native String FileLoader_getBinaryFileContentsSwigExplicitFileLoader(long jarg1, FileLoader jarg2, String jarg3) throws RuntimeException;
  /**
   * getDirectory and getFilename take only a String and no handle, so they need no FileLoader
   * instance.
   */
  public final static native String FileLoader_getDirectory(String jarg1);
  public final static native String FileLoader_getFilename(String jarg1);
  public final static native long FileLoader_SWIGUpcast(long jarg1);
  public final static native void delete_FileLoader(long jarg1);
  public final static native void FileLoader_director_connect(FileLoader obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void FileLoader_change_ownership(FileLoader obj, long cptr, boolean take_or_release);
  /**
   * AbstractFileLoader has no explicit getter variants, only the plain getters plus construction,
   * delete and the director and ownership hooks.
   */
  public final static native long new_AbstractFileLoader();
  public final static native String AbstractFileLoader_getTextFileContents(long jarg1, AbstractFileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native String AbstractFileLoader_getBinaryFileContents(long jarg1, AbstractFileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native void delete_AbstractFileLoader(long jarg1);
  public final static native void AbstractFileLoader_director_connect(AbstractFileLoader obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void AbstractFileLoader_change_ownership(AbstractFileLoader obj, long cptr, boolean take_or_release);
  /**
   * The single-quadrangle search has an overload that takes a rotation in degrees. The plural
   * search returns one handle for a whole QuadrangleVector.
   */
  public final static native long ScreenQuadrangleFinder_findScreenQuadrangle__SWIG_0(long jarg1, ScreenQuadrangleFinder jarg2, long jarg3, ImageView jarg4, int jarg5) throws RuntimeException;
  public final static native long ScreenQuadrangleFinder_findScreenQuadrangle__SWIG_1(long jarg1, ScreenQuadrangleFinder jarg2, long jarg3, ImageView jarg4) throws RuntimeException;
  public final static native long ScreenQuadrangleFinder_findScreenQuadrangles(long jarg1, ScreenQuadrangleFinder jarg2, long jarg3, ImageView jarg4) throws RuntimeException;
  public final static native void ScreenQuadrangleFinder_resetSession(long jarg1, ScreenQuadrangleFinder jarg2);
  public final static native void delete_ScreenQuadrangleFinder(long jarg1);
  /**
   * HomographyQuality natives are get and set pairs for the inlier count, the outlier count and a
   * double quality value.
   */
  public final static native long new_HomographyQuality();
  public final static native int HomographyQuality_numInliers_get(long jarg1, HomographyQuality jarg2);
  public final static native void HomographyQuality_numInliers_set(long jarg1, HomographyQuality jarg2, int jarg3);
  public final static native int HomographyQuality_numOutliers_get(long jarg1, HomographyQuality jarg2);
  public final static native void HomographyQuality_numOutliers_set(long jarg1, HomographyQuality jarg2, int jarg3);
  public final static native double HomographyQuality_quality_get(long jarg1, HomographyQuality jarg2);
  public final static native void HomographyQuality_quality_set(long jarg1, HomographyQuality jarg2, double jarg3);
  public final static native void delete_HomographyQuality(long jarg1);
  /**
   * The parameters can be default-constructed or loaded through a file loader and a String. Their
   * fields are the minimum points to match, the iteration count, the RANSAC threshold and the
   * maximum Hamming distance for a match.
   */
  public final static native long new_HomographyEstimationParameters__SWIG_0();
  public final static native long new_HomographyEstimationParameters__SWIG_1(long jarg1, AbstractFileLoader jarg2, String jarg3) throws RuntimeException;
  public final static native int HomographyEstimationParameters_minPointsToMatch_get(long jarg1, HomographyEstimationParameters jarg2);
  public final static native void HomographyEstimationParameters_minPointsToMatch_set(long jarg1, HomographyEstimationParameters jarg2, int jarg3);
  public final static native int HomographyEstimationParameters_iterCount_get(long jarg1, HomographyEstimationParameters jarg2);
  public final static native void HomographyEstimationParameters_iterCount_set(long jarg1, HomographyEstimationParameters jarg2, int jarg3);
  public final static native double HomographyEstimationParameters_ransacThreshold_get(long jarg1, HomographyEstimationParameters jarg2);
  public final static native void HomographyEstimationParameters_ransacThreshold_set(long jarg1, HomographyEstimationParameters jarg2, double jarg3);
  public final static native int HomographyEstimationParameters_maxMatchHammingDistance_get(long jarg1, HomographyEstimationParameters jarg2);
  public final static native void HomographyEstimationParameters_maxMatchHammingDistance_set(long jarg1, HomographyEstimationParameters jarg2, int jarg3);
  public final static native void delete_HomographyEstimationParameters(long jarg1);
  public final static native long new_HomographyEstimator();
  /**
   * Takes two ImageFeatures and the parameters and returns a new handle; the estimator itself is
   * built without arguments.
   */
  public final static native long HomographyEstimator_estimate(long jarg1, HomographyEstimator jarg2, long jarg3, ImageFeatures jarg4, long jarg5, ImageFeatures jarg6, long jarg7, HomographyEstimationParameters jarg8) throws RuntimeException;
  public final static native void delete_HomographyEstimator(long jarg1);

  /**
   * Each callback calls the loader method on self through normal virtual dispatch, so a Java
   * subclass override runs, and any RuntimeException it throws passes straight out.
   */
  public static String SwigDirector_ZipFileLoader_getTextFileContents(ZipFileLoader self, String fileName) throws RuntimeException {
    return self.getTextFileContents(fileName);
  }

  public static String SwigDirector_ZipFileLoader_getBinaryFileContents(ZipFileLoader self, String fileName) throws RuntimeException {
    return self.getBinaryFileContents(fileName);
  }

  public static String SwigDirector_FileLoader_getTextFileContents(FileLoader self, String fileName) throws RuntimeException {
    return self.getTextFileContents(fileName);
  }

  public static String SwigDirector_FileLoader_getBinaryFileContents(FileLoader self, String fileName) throws RuntimeException {
    return self.getBinaryFileContents(fileName);
  }

  public static String SwigDirector_AbstractFileLoader_getTextFileContents(AbstractFileLoader self, String fileName) throws RuntimeException {
    return self.getTextFileContents(fileName);
  }

  public static String SwigDirector_AbstractFileLoader_getBinaryFileContents(AbstractFileLoader self, String fileName) throws RuntimeException {
    return self.getBinaryFileContents(fileName);
  }

  /**
   * Runs from the static initializer, so it executes when the class is initialized, before any
   * native above can be invoked from Java.
   */
  private final static native void swig_module_init();
  static {
    GallaRaJNI.swig_module_init();
  }
}
