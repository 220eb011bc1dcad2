/*
 * Stand-in for the native matching library (libsnapscreen_matching_client.so) behind
 * com.gallara.matching.GallaRaJNI: only the natives the project reaches (what Matching and
 * SnapFragment call, the file loader's director hooks, the deletes of those objects).
 *
 * - ImageView keeps the luma plane of an NV21 frame (its first width * height bytes).
 * - The screen finder splits the luma in two at Otsu's threshold and takes the largest bright
 *   connected area; its quadrangle is accepted when that area's share of the image lies within
 *   the settings' limits. With no bright area the quadrangle is the whole image, not accepted.
 * - The preprocessor maps the crop quadrangle (or the whole image) onto outputWidth x
 *   outputHeight pixels, averaging the source pixels that fall in each.
 * - The extractor smooths the image, takes the strongest local extremes of centre minus ring
 *   (radius 3) as keypoints, and describes each with 256 binary pixel comparisons in a patch.
 *
 * Fingerprint layout (ImageFeatures.getFeaturesBytes), all numbers little-endian:
 *   offset 0   4 bytes  magic "FEAT"
 *          4   u16      layout version, 1
 *          6   u16      width of the preprocessed image (keypoints are in its pixels)
 *          8   u16      its height
 *         10   u16      D, descriptor length in bytes (32)
 *         12   u32      N, number of keypoints, strongest first
 *         16   N records of 6 + D bytes: u16 x, u16 y, u16 score, D descriptor bytes.
 *   Descriptor bit i is bit (i % 8) of byte i / 8; it is 1 when the smoothed pixel at the first
 *   point of pair i is darker than the one at its second point. Two fingerprints of the same
 *   picture have keypoints whose descriptors lie a small Hamming distance apart.
 *
 * Settings: the two files under /data, read through the Java loader, as <name>number</name>.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PATCH_RADIUS 8
#define DESCRIPTOR_BITS 256
#define DESCRIPTOR_BYTES (DESCRIPTOR_BITS / 8)

typedef struct { int x, y; } Point;
typedef struct { long size; Point *items; } PointVector;
typedef struct { Point p[4]; int accepted; } Quadrangle;
typedef struct { int width, height; unsigned char *data; } Image;
typedef struct { int cropSet; Quadrangle crop; } PreprocessorSettings;
typedef struct { jobject self; int weak; } FileLoader;
typedef struct { double minScreenArea, maxScreenArea, minScreenContrast; } QuadrangleFinder;
typedef struct { int outputWidth, outputHeight; QuadrangleFinder finder; } Preprocessor;
typedef struct { int maxKeypoints, threshold; signed char pairs[DESCRIPTOR_BITS][4]; } Extractor;
typedef struct { int width, height; PointVector keypoints; int *scores; unsigned char *descriptors; } Features;

static jclass jniClass;
static jmethodID getTextFileContents;

#define JNI(name) JNICALL Java_com_gallara_matching_GallaRaJNI_##name
#define PTR(type, value) ((type *) (intptr_t) (value))
#define HANDLE(value) ((jlong) (intptr_t) (value))

static void throwRuntime(JNIEnv *env, const char *message) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), message);
}

/* --- settings --- */

/* The text of a settings file, read through the Java loader (the director hook); NULL with a
 * pending exception when it can't be read. */
static char *readSettings(JNIEnv *env, jlong loaderPtr, jstring name) {
    FileLoader *loader = PTR(FileLoader, loaderPtr);
    jobject self = loader ? (*env)->NewLocalRef(env, loader->self) : NULL;
    if (self == NULL) {
        throwRuntime(env, "no file loader");
        return NULL;
    }
    jstring text = (jstring) (*env)->CallStaticObjectMethod(env, jniClass, getTextFileContents, self, name);
    (*env)->DeleteLocalRef(env, self);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    if (text == NULL) {
        const char *file = (*env)->GetStringUTFChars(env, name, NULL);
        char message[300];
        snprintf(message, sizeof message, "settings not found: %s", file);
        (*env)->ReleaseStringUTFChars(env, name, file);
        throwRuntime(env, message);
        return NULL;
    }
    const char *utf = (*env)->GetStringUTFChars(env, text, NULL);
    char *copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, text, utf);
    return copy;
}

/* The number in <key>number</key>, or fallback; parsed by hand so no locale applies. */
static double setting(const char *xml, const char *key, double fallback) {
    char tag[64];
    snprintf(tag, sizeof tag, "<%s>", key);
    const char *p = strstr(xml, tag);
    if (p == NULL) {
        return fallback;
    }
    p += strlen(tag);
    while (*p == ' ' || *p == '\n' || *p == '\t' || *p == '\r') p++;
    double sign = 1, value = 0, scale = 1;
    if (*p == '-') { sign = -1; p++; }
    if (*p < '0' || *p > '9') {
        return fallback;
    }
    for (; *p >= '0' && *p <= '9'; p++) value = value * 10 + (*p - '0');
    if (*p == '.') {
        for (p++; *p >= '0' && *p <= '9'; p++) { scale /= 10; value += (*p - '0') * scale; }
    }
    return sign * value;
}

/* --- module and file loader (director) --- */

JNIEXPORT void JNI(swig_1module_1init)(JNIEnv *env, jclass cls) {
    jniClass = (*env)->NewGlobalRef(env, cls);
    getTextFileContents = (*env)->GetStaticMethodID(env, cls, "SwigDirector_AbstractFileLoader_getTextFileContents",
            "(Lcom/gallara/matching/AbstractFileLoader;Ljava/lang/String;)Ljava/lang/String;");
}

JNIEXPORT jlong JNI(new_1AbstractFileLoader)(JNIEnv *env, jclass cls) {
    return HANDLE(calloc(1, sizeof(FileLoader)));
}

JNIEXPORT void JNI(AbstractFileLoader_1director_1connect)(JNIEnv *env, jclass cls, jobject self, jlong cptr,
        jboolean memOwn, jboolean weakGlobal) {
    FileLoader *loader = PTR(FileLoader, cptr);
    /* a weak reference leaves the Java object free to be collected, which then frees this one */
    loader->weak = weakGlobal || !memOwn;
    loader->self = loader->weak ? (*env)->NewWeakGlobalRef(env, self) : (*env)->NewGlobalRef(env, self);
}

JNIEXPORT void JNI(delete_1AbstractFileLoader)(JNIEnv *env, jclass cls, jlong cptr) {
    FileLoader *loader = PTR(FileLoader, cptr);
    if (loader->self != NULL) {
        if (loader->weak) (*env)->DeleteWeakGlobalRef(env, loader->self);
        else (*env)->DeleteGlobalRef(env, loader->self);
    }
    free(loader);
}

/* --- points and quadrangles --- */

JNIEXPORT jint JNI(Point_1getX)(JNIEnv *env, jclass cls, jlong cptr, jobject self) {
    return PTR(Point, cptr)->x;
}

JNIEXPORT jint JNI(Point_1getY)(JNIEnv *env, jclass cls, jlong cptr, jobject self) {
    return PTR(Point, cptr)->y;
}

JNIEXPORT jlong JNI(PointVector_1size)(JNIEnv *env, jclass cls, jlong cptr, jobject self) {
    return PTR(PointVector, cptr)->size;
}

JNIEXPORT jlong JNI(Quadrangle_1getPointAt)(JNIEnv *env, jclass cls, jlong cptr, jobject self, jint i) {
    if (i < 0 || i > 3) {
        throwRuntime(env, "a quadrangle has points 0 to 3");
        return 0;
    }
    return HANDLE(&PTR(Quadrangle, cptr)->p[i]);
}

JNIEXPORT jboolean JNI(Quadrangle_1getAccepted)(JNIEnv *env, jclass cls, jlong cptr, jobject self) {
    return PTR(Quadrangle, cptr)->accepted ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNI(delete_1Quadrangle)(JNIEnv *env, jclass cls, jlong cptr) {
    free(PTR(Quadrangle, cptr));
}

/* --- images --- */

static Image *newImage(int width, int height) {
    Image *image = malloc(sizeof(Image));
    image->width = width;
    image->height = height;
    image->data = malloc((size_t) width * height);
    return image;
}

static void freeImage(Image *image) {
    free(image->data);
    free(image);
}

JNIEXPORT jlong JNI(new_1ImageView_1_1SWIG_12)(JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height) {
    if (data == NULL || width <= 0 || height <= 0
            || (*env)->GetArrayLength(env, data) < (jlong) width * height) {
        throwRuntime(env, "image data shorter than width * height");
        return 0;
    }
    Image *image = newImage(width, height);
    (*env)->GetByteArrayRegion(env, data, 0, width * height, (jbyte *) image->data);
    return HANDLE(image);
}

JNIEXPORT void JNI(delete_1ImageView)(JNIEnv *env, jclass cls, jlong cptr) {
    freeImage(PTR(Image, cptr));
}

/* --- screen quadrangle finder --- */

JNIEXPORT jlong JNI(ScreenQuadrangleFinder_1findScreenQuadrangle_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong cptr,
        jobject self, jlong imagePtr, jobject imageObject, jint rotations) {
    QuadrangleFinder *finder = PTR(QuadrangleFinder, cptr);
    Image *image = PTR(Image, imagePtr);
    int w = image->width, h = image->height;
    long n = (long) w * h;
    Quadrangle *quad = calloc(1, sizeof(Quadrangle));
    Point whole[4] = {{0, 0}, {w - 1, 0}, {w - 1, h - 1}, {0, h - 1}};
    memcpy(quad->p, whole, sizeof whole);

    /* Otsu's threshold, and the mean luma on each side of it */
    long histogram[256] = {0};
    double total = 0;
    for (long i = 0; i < n; i++) {
        histogram[image->data[i]]++;
        total += image->data[i];
    }
    double below = 0, count = 0, best = -1, meanDark = 0, meanBright = 0;
    int threshold = 0;
    for (int t = 0; t < 255; t++) {
        count += histogram[t];
        below += (double) t * histogram[t];
        if (count == 0 || count == n) continue;
        double dark = below / count, bright = (total - below) / (n - count);
        double variance = count * (n - count) * (bright - dark) * (bright - dark);
        if (variance > best) {
            best = variance;
            threshold = t;
            meanDark = dark;
            meanBright = bright;
        }
    }
    if (best < 0 || meanBright - meanDark < finder->minScreenContrast) {
        return HANDLE(quad);
    }

    /* the largest 4-connected area brighter than the threshold, and its outermost corners */
    unsigned char *seen = calloc(n, 1);
    int *stack = malloc(n * sizeof(int));
    long bestArea = 0;
    Point corners[4];
    for (long start = 0; start < n; start++) {
        if (seen[start] || image->data[start] <= threshold) continue;
        long area = 0;
        int top = 0;
        Point c[4] = {{start % w, start / w}, {start % w, start / w}, {start % w, start / w}, {start % w, start / w}};
        seen[start] = 1;
        stack[top++] = (int) start;
        while (top > 0) {
            int i = stack[--top], x = i % w, y = i / w;
            area++;
            if (x + y < c[0].x + c[0].y) c[0] = (Point) {x, y};
            if (x - y > c[1].x - c[1].y) c[1] = (Point) {x, y};
            if (x + y > c[2].x + c[2].y) c[2] = (Point) {x, y};
            if (x - y < c[3].x - c[3].y) c[3] = (Point) {x, y};
            int next[4] = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int k = 0; k < 4; k++) {
                if (next[k] >= 0 && !seen[next[k]] && image->data[next[k]] > threshold) {
                    seen[next[k]] = 1;
                    stack[top++] = next[k];
                }
            }
        }
        if (area > bestArea) {
            bestArea = area;
            memcpy(corners, c, sizeof c);
        }
    }
    free(seen);
    free(stack);

    /* Corners start at the picture's own top left: a picture turned by quarter turns in the
     * image has it at another corner (rotations may also be given in degrees). */
    int turns = (rotations >= 4 || rotations <= -4) ? rotations / 90 : rotations;
    turns = ((turns % 4) + 4) % 4;
    for (int k = 0; k < 4; k++) {
        quad->p[k] = corners[(k + turns) % 4];
    }
    quad->accepted = bestArea >= finder->minScreenArea * n && bestArea <= finder->maxScreenArea * n;
    return HANDLE(quad);
}

JNIEXPORT void JNI(delete_1ScreenQuadrangleFinder)(JNIEnv *env, jclass cls, jlong cptr) {
    free(PTR(QuadrangleFinder, cptr));
}

/* --- preprocessor --- */

JNIEXPORT jlong JNI(new_1ImagePreprocessor)(JNIEnv *env, jclass cls, jlong loaderPtr, jobject loaderObject,
        jstring name) {
    char *xml = readSettings(env, loaderPtr, name);
    if (xml == NULL) {
        return 0;
    }
    Preprocessor *preprocessor = malloc(sizeof(Preprocessor));
    preprocessor->outputWidth = (int) setting(xml, "outputWidth", 128);
    preprocessor->outputHeight = (int) setting(xml, "outputHeight", 72);
    preprocessor->finder.minScreenArea = setting(xml, "minScreenArea", 0.02);
    preprocessor->finder.maxScreenArea = setting(xml, "maxScreenArea", 0.9);
    preprocessor->finder.minScreenContrast = setting(xml, "minScreenContrast", 40);
    free(xml);
    return HANDLE(preprocessor);
}

JNIEXPORT void JNI(delete_1ImagePreprocessor)(JNIEnv *env, jclass cls, jlong cptr) {
    free(PTR(Preprocessor, cptr));
}

JNIEXPORT jlong JNI(ImagePreprocessor_1createScreenQuadrangleFinder)(JNIEnv *env, jclass cls, jlong cptr,
        jobject self) {
    QuadrangleFinder *finder = malloc(sizeof(QuadrangleFinder));
    *finder = PTR(Preprocessor, cptr)->finder;
    return HANDLE(finder);
}

JNIEXPORT jlong JNI(new_1ImagePreprocessorSettings)(JNIEnv *env, jclass cls) {
    return HANDLE(calloc(1, sizeof(PreprocessorSettings)));
}

JNIEXPORT void JNI(ImagePreprocessorSettings_1setCropQuadrangle)(JNIEnv *env, jclass cls, jlong cptr, jobject self,
        jlong quadPtr, jobject quadObject) {
    PreprocessorSettings *settings = PTR(PreprocessorSettings, cptr);
    settings->cropSet = quadPtr != 0;
    if (quadPtr != 0) {
        settings->crop = *PTR(Quadrangle, quadPtr);
    }
}

JNIEXPORT void JNI(delete_1ImagePreprocessorSettings)(JNIEnv *env, jclass cls, jlong cptr) {
    free(PTR(PreprocessorSettings, cptr));
}

/* Luma at (x, y) given in 1/256 pixels, interpolated between the four nearest pixels. */
static int sample(const Image *image, int64_t x, int64_t y) {
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > (int64_t) (image->width - 1) * 256) x = (int64_t) (image->width - 1) * 256;
    if (y > (int64_t) (image->height - 1) * 256) y = (int64_t) (image->height - 1) * 256;
    int x0 = (int) (x >> 8), y0 = (int) (y >> 8), fx = (int) (x & 255), fy = (int) (y & 255);
    int x1 = x0 + 1 < image->width ? x0 + 1 : x0, y1 = y0 + 1 < image->height ? y0 + 1 : y0;
    const unsigned char *d = image->data;
    int top = d[y0 * image->width + x0] * (256 - fx) + d[y0 * image->width + x1] * fx;
    int bottom = d[y1 * image->width + x0] * (256 - fx) + d[y1 * image->width + x1] * fx;
    return (top * (256 - fy) + bottom * fy + 32768) >> 16;
}

JNIEXPORT jlong JNI(ImagePreprocessor_1preprocessImage_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong cptr, jobject self,
        jlong imagePtr, jobject imageObject, jlong settingsPtr, jobject settingsObject) {
    Preprocessor *preprocessor = PTR(Preprocessor, cptr);
    Image *image = PTR(Image, imagePtr);
    PreprocessorSettings *settings = PTR(PreprocessorSettings, settingsPtr);
    int w = image->width, h = image->height;
    Point whole[4] = {{0, 0}, {w - 1, 0}, {w - 1, h - 1}, {0, h - 1}};
    const Point *q = settings != NULL && settings->cropSet ? settings->crop.p : whole;

    int ow = preprocessor->outputWidth, oh = preprocessor->outputHeight;
    /* samples per output pixel and side: enough to cover the source pixels it stands for */
    int spanX = abs(q[1].x - q[0].x) + abs(q[2].x - q[3].x), spanY = abs(q[3].y - q[0].y) + abs(q[2].y - q[1].y);
    int k = 1 + (spanX > spanY * ow / oh ? spanX / (2 * ow) : spanY / (2 * oh));
    if (k > 8) k = 8;
    /* output point (s, t) in [0, ds] x [0, dt] maps bilinearly onto the quadrangle */
    int64_t ds = 2 * (int64_t) ow * k, dt = 2 * (int64_t) oh * k;
    Image *out = newImage(ow, oh);
    for (int v = 0; v < oh; v++) {
        for (int u = 0; u < ow; u++) {
            int sum = 0;
            for (int b = 0; b < k; b++) {
                for (int a = 0; a < k; a++) {
                    int64_t s = 2 * ((int64_t) u * k + a) + 1, t = 2 * ((int64_t) v * k + b) + 1;
                    int64_t w0 = (ds - s) * (dt - t), w1 = s * (dt - t), w2 = s * t, w3 = (ds - s) * t;
                    int64_t x = (w0 * q[0].x + w1 * q[1].x + w2 * q[2].x + w3 * q[3].x) * 256 / (ds * dt);
                    int64_t y = (w0 * q[0].y + w1 * q[1].y + w2 * q[2].y + w3 * q[3].y) * 256 / (ds * dt);
                    sum += sample(image, x, y);
                }
            }
            out->data[v * ow + u] = (unsigned char) ((sum + k * k / 2) / (k * k));
        }
    }
    return HANDLE(out);
}

/* --- features --- */

JNIEXPORT jlong JNI(new_1FeaturesExtractor)(JNIEnv *env, jclass cls, jlong loaderPtr, jobject loaderObject,
        jstring name) {
    char *xml = readSettings(env, loaderPtr, name);
    if (xml == NULL) {
        return 0;
    }
    Extractor *extractor = malloc(sizeof(Extractor));
    extractor->maxKeypoints = (int) setting(xml, "maxKeypoints", 300);
    extractor->threshold = (int) setting(xml, "threshold", 8);
    free(xml);
    /* the same fixed pairs of patch points for every extractor (xorshift from a fixed seed) */
    uint32_t random = 2463534242u;
    for (int i = 0; i < DESCRIPTOR_BITS; i++) {
        for (int j = 0; j < 4; j++) {
            random ^= random << 13;
            random ^= random >> 17;
            random ^= random << 5;
            extractor->pairs[i][j] = (signed char) ((int) (random % (2 * PATCH_RADIUS + 1)) - PATCH_RADIUS);
        }
    }
    return HANDLE(extractor);
}

JNIEXPORT void JNI(delete_1FeaturesExtractor)(JNIEnv *env, jclass cls, jlong cptr) {
    free(PTR(Extractor, cptr));
}

typedef struct { int x, y, score; } Keypoint;

static int strongerFirst(const void *a, const void *b) {
    const Keypoint *p = a, *q = b;
    if (p->score != q->score) return q->score - p->score;
    if (p->y != q->y) return p->y - q->y;
    return p->x - q->x;
}

JNIEXPORT jlong JNI(FeaturesExtractor_1detectAndCompute)(JNIEnv *env, jclass cls, jlong cptr, jobject self,
        jlong imagePtr, jobject imageObject) {
    static const int ring[16][2] = {{0, -3}, {1, -3}, {2, -2}, {3, -1}, {3, 0}, {3, 1}, {2, 2}, {1, 3},
                                    {0, 3}, {-1, 3}, {-2, 2}, {-3, 1}, {-3, 0}, {-3, -1}, {-2, -2}, {-1, -3}};
    Extractor *extractor = PTR(Extractor, cptr);
    Image *image = PTR(Image, imagePtr);
    int w = image->width, h = image->height;

    /* 3 x 3 box smoothing against camera noise */
    unsigned char *smooth = malloc((size_t) w * h);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int sum = 0;
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    int xx = x + dx < 0 ? 0 : x + dx >= w ? w - 1 : x + dx;
                    int yy = y + dy < 0 ? 0 : y + dy >= h ? h - 1 : y + dy;
                    sum += image->data[yy * w + xx];
                }
            }
            smooth[y * w + x] = (unsigned char) ((sum + 4) / 9);
        }
    }

    /* response: centre minus the mean of the ring around it */
    int *response = calloc((size_t) w * h, sizeof(int));
    int margin = PATCH_RADIUS + 1;
    for (int y = margin; y < h - margin; y++) {
        for (int x = margin; x < w - margin; x++) {
            int sum = 0;
            for (int k = 0; k < 16; k++) sum += smooth[(y + ring[k][1]) * w + x + ring[k][0]];
            response[y * w + x] = abs(16 * smooth[y * w + x] - sum) / 16;
        }
    }

    /* keypoints: responses over the threshold that are the largest of their 3 x 3 neighbours */
    int count = 0, capacity = 64;
    Keypoint *keypoints = malloc(capacity * sizeof(Keypoint));
    for (int y = margin; y < h - margin; y++) {
        for (int x = margin; x < w - margin; x++) {
            int r = response[y * w + x], peak = r >= extractor->threshold;
            for (int dy = -1; dy <= 1 && peak; dy++) {
                for (int dx = -1; dx <= 1 && peak; dx++) {
                    int other = response[(y + dy) * w + x + dx];
                    /* of equal neighbours only the first in reading order counts */
                    if ((dy < 0 || (dy == 0 && dx < 0)) ? other >= r : other > r) peak = 0;
                }
            }
            if (peak) {
                if (count == capacity) keypoints = realloc(keypoints, (capacity *= 2) * sizeof(Keypoint));
                keypoints[count++] = (Keypoint) {x, y, r};
            }
        }
    }
    qsort(keypoints, count, sizeof(Keypoint), strongerFirst);
    if (count > extractor->maxKeypoints) count = extractor->maxKeypoints;

    Features *features = malloc(sizeof(Features));
    features->width = w;
    features->height = h;
    features->keypoints.size = count;
    features->keypoints.items = malloc((count > 0 ? count : 1) * sizeof(Point));
    features->scores = malloc((count > 0 ? count : 1) * sizeof(int));
    features->descriptors = calloc(count > 0 ? count : 1, DESCRIPTOR_BYTES);
    for (int i = 0; i < count; i++) {
        int x = keypoints[i].x, y = keypoints[i].y;
        features->keypoints.items[i] = (Point) {x, y};
        features->scores[i] = keypoints[i].score;
        for (int bit = 0; bit < DESCRIPTOR_BITS; bit++) {
            const signed char *pair = extractor->pairs[bit];
            if (smooth[(y + pair[1]) * w + x + pair[0]] < smooth[(y + pair[3]) * w + x + pair[2]]) {
                features->descriptors[i * DESCRIPTOR_BYTES + bit / 8] |= (unsigned char) (1 << (bit % 8));
            }
        }
    }
    free(keypoints);
    free(response);
    free(smooth);
    return HANDLE(features);
}

JNIEXPORT jlong JNI(ImageFeatures_1getKeypoints)(JNIEnv *env, jclass cls, jlong cptr, jobject self) {
    return HANDLE(&PTR(Features, cptr)->keypoints);
}

static unsigned char *putLittleEndian(unsigned char *out, uint32_t value, int bytes) {
    for (int i = 0; i < bytes; i++) *out++ = (unsigned char) (value >> (8 * i));
    return out;
}

JNIEXPORT jbyteArray JNI(ImageFeatures_1getFeaturesBytes)(JNIEnv *env, jclass cls, jlong cptr, jobject self) {
    Features *features = PTR(Features, cptr);
    long count = features->keypoints.size;
    jsize length = (jsize) (16 + count * (6 + DESCRIPTOR_BYTES));
    unsigned char *bytes = malloc(length), *out = bytes;
    memcpy(out, "FEAT", 4);
    out = putLittleEndian(out + 4, 1, 2);
    out = putLittleEndian(out, (uint32_t) features->width, 2);
    out = putLittleEndian(out, (uint32_t) features->height, 2);
    out = putLittleEndian(out, DESCRIPTOR_BYTES, 2);
    out = putLittleEndian(out, (uint32_t) count, 4);
    for (long i = 0; i < count; i++) {
        out = putLittleEndian(out, (uint32_t) features->keypoints.items[i].x, 2);
        out = putLittleEndian(out, (uint32_t) features->keypoints.items[i].y, 2);
        out = putLittleEndian(out, (uint32_t) (features->scores[i] < 65535 ? features->scores[i] : 65535), 2);
        memcpy(out, features->descriptors + i * DESCRIPTOR_BYTES, DESCRIPTOR_BYTES);
        out += DESCRIPTOR_BYTES;
    }
    jbyteArray array = (*env)->NewByteArray(env, length);
    if (array != NULL) {
        (*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) bytes);
    }
    free(bytes);
    return array;
}

JNIEXPORT void JNI(delete_1ImageFeatures)(JNIEnv *env, jclass cls, jlong cptr) {
    Features *features = PTR(Features, cptr);
    free(features->keypoints.items);
    free(features->scores);
    free(features->descriptors);
    free(features);
}
