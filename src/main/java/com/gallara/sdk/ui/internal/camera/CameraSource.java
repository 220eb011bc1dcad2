package com.gallara.sdk.ui.internal.camera;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.support.annotation.RequiresPermission;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Runs the camera (android.hardware.Camera) for the snap screen: the preview goes to a surface and
 * each NV21 preview frame goes to the FrameProcessor, on the thread that started the camera.
 */
public class CameraSource {

    private Context context;
    private FrameProcessor frameProcessor;

    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedPreviewWidth = 1024;
    private int requestedPreviewHeight = 768;
    private float requestedFps = 30.0f;
    private String focusMode = null;

    /**
     * Null while the camera is stopped.
     */
    private Camera camera;
    private int cameraId;
    /**
     * In the sensor's orientation, so the width is the longer side. Null until the first start.
     */
    private Size previewSize;
    /**
     * Quarter turns from the sensor's image to the display, set by updateCameraOrientation.
     */
    private int rotations;

    public static class Builder {
        private CameraSource cameraSource = new CameraSource();

        public Builder(Context context, FrameProcessor frameProcessor) {
            cameraSource.context = context;
            cameraSource.frameProcessor = frameProcessor;
        }

        /**
         * One of Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
         */
        public Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        /**
         * The camera uses the supported preview size closest to this one.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedPreviewWidth = width;
            cameraSource.requestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        /**
         * Applied only when the camera supports the mode.
         */
        public Builder setFocusMode(String focusMode) {
            cameraSource.focusMode = focusMode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    private CameraSource() {
    }

    /**
     * Opens the camera, starts its preview into the holder and hands each frame on. Does nothing
     * while the camera already runs.
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    public synchronized CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (camera != null) {
            return this;
        }

        cameraId = getIdForFacing(facing);
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        camera = Camera.open(cameraId);

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = getClosestPreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(size.width, size.height);
        int[] fpsRange = getClosestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        if (focusMode != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
        previewSize = new Size(size.width, size.height);

        updateCameraOrientation();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                frameProcessor.processFrame(new Frame(data, previewSize, ImageFormat.NV21, rotations));
            }
        });
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();

        frameProcessor.didStartCamera();
        return this;
    }

    /**
     * Stops the preview and frees the camera; a later start opens it again.
     */
    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Turns the preview to match the display's rotation.
     */
    public synchronized void updateCameraOrientation() {
        if (camera == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int angle;
        int displayAngle;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (cameraInfo.orientation + degrees) % 360;
            // the front camera's preview is mirrored
            displayAngle = (360 - angle) % 360;
        } else {
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        rotations = angle / 90;
        camera.setDisplayOrientation(displayAngle);
    }

    public synchronized boolean isZoomSupported() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    /**
     * @param percent 0 (no zoom) to 100 (the camera's maximum zoom).
     */
    public synchronized void setZoom(int percent) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        parameters.setZoom(Math.round(percent * parameters.getMaxZoom() / 100f));
        camera.setParameters(parameters);
    }

    private static int getIdForFacing(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sizes are compared in the sensor's orientation, where the width is the longer side.
     */
    private Camera.Size getClosestPreviewSize(List<Camera.Size> sizes) {
        int width = Math.max(requestedPreviewWidth, requestedPreviewHeight);
        int height = Math.min(requestedPreviewWidth, requestedPreviewHeight);
        Camera.Size closest = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (diff < minDiff) {
                closest = size;
                minDiff = diff;
            }
        }
        return closest;
    }

    /**
     * Ranges are in frames per second times 1000.
     */
    private int[] getClosestFpsRange(List<int[]> ranges) {
        if (ranges == null) {
            return null;
        }
        int fps = (int) (requestedFps * 1000.0f);
        int[] closest = null;
        int minDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(fps - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(fps - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < minDiff) {
                closest = range;
                minDiff = diff;
            }
        }
        return closest;
    }
}
