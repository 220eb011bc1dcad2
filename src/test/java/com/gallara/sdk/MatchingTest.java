/*
 * Builds synthetic 320 x 240 NV21 frames with GallaraTest.frame, runs them through
 * Matching.calculateFingerprintData, and reads the fingerprint bytes directly as little-endian.
 * The keypoint count sits at offset 12 of a 16-byte header, followed by 38 bytes per keypoint
 * whose 32-byte descriptor starts 6 bytes in. Two fingerprints are compared by the Hamming
 * distance of those descriptors. Another test checks that turning a camera frame into a PhotoFrame
 * on a rotated Nexus 5X display keeps zero rotations and a timestamp from the kit's clock.
 */
package com.gallara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.WindowManager;

import com.gallara.sdk.matching.Matching;
import com.gallara.sdk.matching.MatchingResultEntity;
import com.gallara.sdk.matching.PhotoFrame;
import com.gallara.sdk.ui.internal.camera.CameraUtil;
import com.gallara.sdk.ui.internal.camera.Frame;
import com.gallara.sdk.ui.internal.camera.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

/**
 * Fingerprints of 320 x 240 frames through the native matching library (its layout: see
 * stubs/matching/matching.c).
 */
public class MatchingTest extends GallaraTest {

    private final Matching matching = new Matching();

    /**
     * Frame draws its blocks and its noise from one Random seeded with picture, so the same rect
     * and seed always give identical frame bytes.
     */
    private MatchingResultEntity fingerprint(Rect screen, long picture) {
        return matching.calculateFingerprintData(new PhotoFrame(frame(320, 240, screen, picture), 320, 240, 0, 0));
    }

    /** How many keypoints of a have a descriptor within 40 of 256 bits of one of b's. */
    private static int near(byte[] a, byte[] b) {
        ByteBuffer x = ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer y = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        int near = 0;
        // The inner loop stops at the first descriptor of b within 40 bits, so each keypoint of a
        // counts at most once; bits starts above the limit so the first comparison always runs.
        for (int i = 0; i < x.getInt(12); i++) {
            for (int j = 0, bits = 256; j < y.getInt(12) && bits > 40; j++) {
                bits = 0;
                for (int k = 0; k < 32; k++) {
                    // Keypoint i's descriptor starts at 16 + 38 * i + 6 = 22 + 38 * i; the XOR of
                    // two bytes is sign-extended to an int, and masking with 0xff keeps bitCount
                    // to those 8 bits.
                    bits += Integer.bitCount((a[22 + i * 38 + k] ^ b[22 + j * 38 + k]) & 0xff);
                }
                near += bits <= 40 ? 1 : 0;
            }
        }
        return near;
    }

    @Test
    public void aScreenGivesItsQuadrangleAndFeatures() {
        Rect screen = new Rect(60, 50, 260, 170);
        MatchingResultEntity result = fingerprint(screen, 1);

        assertTrue(result.quadrangle.getAccepted());
        // The Rect's right and bottom are exclusive, so the normalised rect ends one pixel inside
        // them: 260 and 170 become 259 and 169.
        assertEquals(new Rect(60, 50, 259, 169), CameraUtil.getNormalizedRectForQuadrangle(result.quadrangle));
        ByteBuffer bytes = ByteBuffer.wrap(result.fingerprint).order(ByteOrder.LITTLE_ENDIAN);
        int keypoints = bytes.getInt(12);
        assertTrue(keypoints > 50);
        // 16 header bytes plus 38 per keypoint; with 60 keypoints that is 16 + 2280 = 2296.
        assertEquals(16 + keypoints * 38, result.fingerprint.length);

        // The same picture a little further on, and another picture.
        byte[] moved = fingerprint(new Rect(64, 46, 264, 166), 1).fingerprint;
        byte[] other = fingerprint(screen, 2).fingerprint;
        assertFalse(Arrays.equals(result.fingerprint, other));
        // A shift of 4 pixels must keep more than three quarters of the keypoints matched, and
        // another seed must match under a tenth; with 80 keypoints the bounds are 60 and 8.
        assertTrue(near(result.fingerprint, moved) > keypoints * 3 / 4);
        assertTrue(near(result.fingerprint, other) < keypoints / 10);
    }

    @Test
    public void aNexus5XFrameKeepsItsTimestamp() {
        ShadowBuild.setModel("Nexus 5X");
        // A Nexus 5X with the display at 270 degrees is the setup checked here; the converted
        // frame must still report no rotations.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Frame frame = new Frame(frame(320, 240, null, 4), new Size(320, 240), ImageFormat.NV21, 0);

        // The frame timestamp must fall between two readings of the kit's clock taken around the
        // conversion.
        long before = GallaraKit.getInstance().getCurrentGallaraTimestamp();
        PhotoFrame photoFrame = CameraUtil.getPhotoFrameFromCameraFrame(frame, windowManager);
        assertEquals(0, photoFrame.getRotations());
        assertTrue(photoFrame.getFrameTimestamp() >= before);
        assertTrue(photoFrame.getFrameTimestamp() <= GallaraKit.getInstance().getCurrentGallaraTimestamp());
    }

    @Test
    public void noScreenOrATinyOneIsNotAccepted() {
        MatchingResultEntity dark = fingerprint(null, 3);
        assertFalse(dark.quadrangle.getAccepted());
        assertEquals(new Rect(0, 0, 319, 239), CameraUtil.getNormalizedRectForQuadrangle(dark.quadrangle));
        // With no screen the fingerprint is the 16-byte header alone, which by the 16 + 38 *
        // keypoints layout means zero keypoints, and the rect spans the whole frame.
        assertEquals(16, dark.fingerprint.length);

        // A 20 x 20 screen is still located, as its rect shows, but is not accepted.
        MatchingResultEntity tiny = fingerprint(new Rect(10, 10, 30, 30), 3);
        assertFalse(tiny.quadrangle.getAccepted());
        assertEquals(new Rect(10, 10, 29, 29), CameraUtil.getNormalizedRectForQuadrangle(tiny.quadrangle));
    }
}
