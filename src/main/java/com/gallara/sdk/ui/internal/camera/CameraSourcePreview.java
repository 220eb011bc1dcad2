/*
 * Hosts a SurfaceView that shows a CameraSource preview, scaled and centred so it covers the whole
 * view. Starting the camera is deferred: start records a request, and startIfReady runs the source
 * only once the surface callback has reported a surface, so start, surfaceCreated and onLayout
 * each try it. While a surface exists, an OrientationEventListener watches the display rotation
 * and asks the source to update its orientation whenever that rotation changes. Each layout also
 * writes the child's offset and size into two Size objects that overlays read back.
 */
package com.gallara.sdk.ui.internal.camera;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.RequiresPermission;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private Context mContext;
    private SurfaceView mSurfaceView;
    /**
     * Set by start and cleared only after a camera start returns normally, so a start that throws
     * is tried again on the next surface creation or layout.
     */
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private OrientationEventListener orientationListener = null;

    /**
     * Overwritten in place by every onLayout; the getters return these same instances, so callers
     * see later layouts rather than a snapshot.
     */
    private Size currentOffset = new Size(0, 0);
    private Size currentSize = new Size(0, 0);

    /**
     * Last display rotation seen by the listener; it stays null until the first callback, so that
     * callback always triggers an orientation update.
     */
    private Integer currentRotation = null;

    public Size getCurrentOffset()
    {
        return this.currentOffset;
    }
    public Size getCurrentSize() { return this.currentSize; }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mStartRequested = false;
        mSurfaceAvailable = false;

        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);

        orientationListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

                // The listener fires on each sensor orientation change, so the source is updated
                // only when the display's rotation constant differs from the last one seen.
                if (currentRotation == null || wm.getDefaultDisplay().getRotation() != currentRotation) {
                    currentRotation = wm.getDefaultDisplay().getRotation();

                    if (mCameraSource != null) {
                        mCameraSource.updateCameraOrientation();
                    }
                }
            }
        };
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    public void start(CameraSource cameraSource) throws IOException, SecurityException {
        // A null source stops the running source, which is then dropped from the field without
        // being released, and nothing is started.
        if (cameraSource == null) {
            stop();
        }

        mCameraSource = cameraSource;

        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    private void startIfReady() throws IOException, SecurityException {
        // Needs both a pending request and a live surface; the flag is cleared only after start
        // returns, so an exception leaves the request pending.
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            mStartRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            // Surface callbacks cannot throw IOException, so failures are logged and the preview
            // stays empty until a later attempt succeeds.
            try {
                startIfReady();
            } catch (SecurityException se) {
                Log.e(TAG, "Do not have permission to start the camera", se);
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }

            // start capturing orientation changes
            orientationListener.enable();
            if (mCameraSource != null) {
                mCameraSource.updateCameraOrientation();
            }

            // Forces onLayout to recompute the child bounds now that the camera may have started
            // and may report a preview size.
            requestLayout();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // The camera source is not stopped here; clearing the flag only blocks later
            // startIfReady calls until a new surface appears.
            mSurfaceAvailable = false;

            // stop capturing orientation changes
            orientationListener.disable();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mCameraSource != null) {
                mCameraSource.updateCameraOrientation();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fallback size used when there is no source or it reports no preview size yet.
        int previewWidth = 320;
        int previewHeight = 240;

        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            if (size != null) {
                previewWidth = size.getWidth();
                previewHeight = size.getHeight();
            }
        }

        // Swap width and height sizes when not in portrait mode
        if (!isPortraitMode()) {
            int tmp = previewWidth;
            //noinspection SuspiciousNameCombination
            previewWidth = previewHeight;
            //noinspection SuspiciousNameCombination
            previewHeight = tmp;
        }

        final int viewWidth = right - left;
        final int viewHeight = bottom - top;

        int childWidth;
        int childHeight;
        int childXOffset = 0;
        int childYOffset = 0;

        {
            // fit the preview to the view width, or to the view height if it gets too tall
            int width = viewWidth;
            // In portrait the camera's width runs vertically, so the height is viewWidth scaled by
            // previewWidth/previewHeight; if that is taller than the view, the view height is used
            // and the width is derived from it.
            int height = (int) (((float) viewWidth / (float) previewHeight) * (float) previewWidth);
            if (height > viewHeight) {
                width = (int) (((float) viewHeight / (float) previewWidth) * (float) previewHeight);
                height = viewHeight;
            }

            // Example: a 1080x1800 portrait view with a 1280x720 preview gives height 1920, which
            // exceeds 1800, so the width becomes 1012 and the height 1800.
            childWidth = width;
            childHeight = height;

            // scale up to fill the view, keeping the aspect ratio and centering the child
            if (childWidth < viewWidth) {
                // The fitted child is narrower, so the width grows by diff and the height by diff
                // times the aspect ratio, both centred through negative offsets. From 1012x1800:
                // diff 68, ratio about 1.7787, result 1080x1920 at offset (-34, -60), which
                // overflows and is cropped.
                int diff = viewWidth - childWidth;
                float ratio = (float) childHeight / (float) childWidth;
                childWidth += diff;
                childXOffset -= diff / 2;
                int scaledDiff = (int) (diff * ratio);
                childHeight += scaledDiff;
                childYOffset -= scaledDiff / 2;
            } else if (childHeight < viewHeight) {
                // Same growth along the other axis when the fitted child is shorter than the view,
                // with the width grown by diff divided by the ratio.
                int diff = viewHeight - childHeight;
                float ratio = (float) childHeight / (float) childWidth;
                childHeight += diff;
                childYOffset -= diff / 2;
                int scaledDiff = (int) (diff / ratio);
                childWidth += scaledDiff;
                childXOffset -= scaledDiff / 2;
            }
        }

        // store calculated offsets. it will be used by overlays for drawing
        currentOffset.setWidth(childXOffset);
        currentOffset.setHeight(childYOffset);
        currentSize.setWidth(childWidth);
        currentSize.setHeight(childHeight);

        // Each child gets the same bounds, which may extend past the view's edges.
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(childXOffset, childYOffset, childXOffset + childWidth, childYOffset + childHeight);
        }

        try {
            // Layout is another point where the request and the surface may both be in place, so a
            // pending start is tried again.
            startIfReady();
        } catch (SecurityException se) {
            Log.e(TAG,"Do not have permission to start the camera", se);
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    private boolean isPortraitMode() {
        // Any configuration orientation other than portrait, including undefined, is treated as
        // landscape, so onLayout swaps the preview dimensions.
        int orientation = mContext.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        Log.d(TAG, "isPortraitMode returning false by default");
        return false;
    }
}
