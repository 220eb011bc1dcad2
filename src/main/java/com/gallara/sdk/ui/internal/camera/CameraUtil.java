/*
 * Turns a camera Frame into a PhotoFrame according to the current display rotation, and computes
 * bounding boxes for quadrangles. getPhotoFrameFromCameraFrame first gets a rotation count from
 * getNumberOfRotationsForDeviceFrame. It then either rotates the YUV bytes through YuvUtil or
 * passes the unrotated bytes along with a rotation value. A device-model check selects different
 * mappings in both methods. Each PhotoFrame is stamped with the current timestamp taken from the
 * shared kit instance when it is built.
 */
package com.gallara.sdk.ui.internal.camera;

import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.gallara.matching.Point;
import com.gallara.matching.Quadrangle;
import com.gallara.sdk.GallaraKit;
import com.gallara.sdk.matching.PhotoFrame;
import com.gallara.sdk.ui.internal.ImageOrientation;

public class CameraUtil {

    /**
     * Checks whether the current device is a Nexus 5X or not
     */
    public static boolean isTroubledNexusDevice()
    {
        // A substring test on the model string, so any model name containing that text counts as a
        // match.
        if(android.os.Build.MODEL.contains("Nexus 5X")){
            return true;
        }
        else
        {
            return false;
        }
    }

    public static int getNumberOfRotationsForDeviceFrame(WindowManager windowManager)
    {
        // Stays -1 only if the display rotation matches none of the four Surface constants.
        int rotations = -1;

        Display currentDisplay = windowManager.getDefaultDisplay();

        if(isTroubledNexusDevice())
        {
            // the portrait orientations are swapped on this device
            if (currentDisplay.getRotation() == Surface.ROTATION_90) {
                rotations = ImageOrientation.InvertedLandscape.getRotations();
            } else if (currentDisplay.getRotation() == Surface.ROTATION_270){
                rotations = ImageOrientation.Landscape.getRotations();
            } else if(currentDisplay.getRotation() == Surface.ROTATION_180){
                rotations = ImageOrientation.Portrait.getRotations();
            } else if(currentDisplay.getRotation() == Surface.ROTATION_0) {
                rotations = ImageOrientation.InvertedPortrait.getRotations();
            }
        }
        else
        {
            if (currentDisplay.getRotation() == Surface.ROTATION_90) {
                rotations = ImageOrientation.InvertedLandscape.getRotations();
            } else if (currentDisplay.getRotation() == Surface.ROTATION_270){
                rotations = ImageOrientation.Landscape.getRotations();
            } else if(currentDisplay.getRotation() == Surface.ROTATION_180){
                rotations = ImageOrientation.InvertedPortrait.getRotations();
            } else if(currentDisplay.getRotation() == Surface.ROTATION_0) {
                rotations = ImageOrientation.Portrait.getRotations();
            }
        }

        return rotations;
    }

    public static PhotoFrame getPhotoFrameFromCameraFrame(
            Frame cameraFrame,
            WindowManager windowManager)
    {
        PhotoFrame photoFrame = null;

        int rotations = getNumberOfRotationsForDeviceFrame(windowManager);

        if(isTroubledNexusDevice())
        {
            // On matched devices an InvertedLandscape count keeps the bytes unrotated and passes a
            // fixed 2; this test runs first, so it wins even if that count is 1 or 3.
            if (rotations == ImageOrientation.InvertedLandscape.getRotations()) {
                photoFrame = new PhotoFrame(cameraFrame.getFrameData(), cameraFrame.getSize().getWidth(), cameraFrame.getSize().getHeight(),
                        2, GallaraKit.getInstance().getCurrentGallaraTimestamp());
            } else if (rotations == 1 || rotations == 3) {
                // Counts 1 and 3 rotate the buffer itself by 90 or 270 degrees, so the PhotoFrame
                // gets swapped width and height and a rotation of 0; for example, a 640x480 frame
                // with count 1 becomes a 480x640 buffer.
                if (rotations == 1) {
                    final byte[] frameData = YuvUtil.rotateYuv(cameraFrame.getFrameData(), cameraFrame.getSize().getWidth(), cameraFrame.getSize().getHeight(), 90);
                    photoFrame = new PhotoFrame(frameData, cameraFrame.getSize().getHeight(), cameraFrame.getSize().getWidth(),
                            0, GallaraKit.getInstance().getCurrentGallaraTimestamp());
                } else {
                    final byte[] frameData = YuvUtil.rotateYuv(cameraFrame.getFrameData(), cameraFrame.getSize().getWidth(), cameraFrame.getSize().getHeight(), 270);
                    photoFrame = new PhotoFrame(frameData, cameraFrame.getSize().getHeight(), cameraFrame.getSize().getWidth(),
                            0, GallaraKit.getInstance().getCurrentGallaraTimestamp());
                }
            } else {
                // Any other count is passed through with the bytes unchanged.
                photoFrame = new PhotoFrame(cameraFrame.getFrameData(), cameraFrame.getSize().getWidth(), cameraFrame.getSize().getHeight(),
                        rotations, GallaraKit.getInstance().getCurrentGallaraTimestamp());
            }
        }
        else
        {
            // On other devices the two landscape counts map to fixed rotation values, 0 and 2,
            // without touching the bytes, and are checked before the 1-or-3 case.
            if (rotations == ImageOrientation.InvertedLandscape.getRotations()) {
                photoFrame = new PhotoFrame(cameraFrame.getFrameData(), cameraFrame.getSize().getWidth(), cameraFrame.getSize().getHeight(),
                        0, GallaraKit.getInstance().getCurrentGallaraTimestamp());
            } else if (rotations == ImageOrientation.Landscape.getRotations()) {
                photoFrame = new PhotoFrame(cameraFrame.getFrameData(), cameraFrame.getSize().getWidth(), cameraFrame.getSize().getHeight(),
                        2, GallaraKit.getInstance().getCurrentGallaraTimestamp());
            } else if (rotations == 1 || rotations == 3) {
                if (rotations == 1) {
                    final byte[] frameData = YuvUtil.rotateYuv(cameraFrame.getFrameData(), cameraFrame.getSize().getWidth(), cameraFrame.getSize().getHeight(), 90);
                    photoFrame = new PhotoFrame(frameData, cameraFrame.getSize().getHeight(), cameraFrame.getSize().getWidth(),
                            0, GallaraKit.getInstance().getCurrentGallaraTimestamp());
                } else {
                    final byte[] frameData = YuvUtil.rotateYuv(cameraFrame.getFrameData(), cameraFrame.getSize().getWidth(), cameraFrame.getSize().getHeight(), 270);
                    photoFrame = new PhotoFrame(frameData, cameraFrame.getSize().getHeight(), cameraFrame.getSize().getWidth(),
                            0, GallaraKit.getInstance().getCurrentGallaraTimestamp());
                }
            } else {
                photoFrame = new PhotoFrame(cameraFrame.getFrameData(), cameraFrame.getSize().getWidth(), cameraFrame.getSize().getHeight(),
                        rotations, GallaraKit.getInstance().getCurrentGallaraTimestamp());
            }
        }

        return photoFrame;
    }

    /**
     * Axis-aligned bounding box of the four corners. Left and top start at Integer.MAX_VALUE and
     * right and bottom at 0, so right and bottom never come out below 0. For example, corners
     * (10,5), (50,8), (48,40) and (12,38) give Rect(10, 5, 50, 40).
     */
    public static Rect getNormalizedRectForQuadrangle(Quadrangle quadrangle)
    {
        int l = Integer.MAX_VALUE;
        int r = 0;
        int t = Integer.MAX_VALUE;
        int b = 0;
        for (int i = 0; i < 4; ++i) {
            Point point = quadrangle.getPointAt(i);
            l = Math.min(point.getX(), l);
            r = Math.max(point.getX(), r);
            t = Math.min(point.getY(), t);
            b = Math.max(point.getY(), b);
        }

        return new Rect(l, t, r, b);
    }
}
