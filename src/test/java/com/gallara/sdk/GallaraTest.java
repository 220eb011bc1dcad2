package com.gallara.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gallara.sdk.client.R;
import com.gallara.sdk.ui.SnapActivity;
import com.gallara.sdk.ui.internal.camera.CameraSourcePreview;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import mx.talrolor.retasfutbol.RetasTest;
import mx.talrolor.retasfutbol.activities.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Initialises the Gallara SDK once per sandbox against the stand-in, as the app does (its screens
 * need GallaraKit), opens the snap screen on Robolectric's camera and paints camera frames.
 */
public abstract class GallaraTest extends RetasTest {

    protected Camera camera;

    @Before
    public void initGallara() {
        if (GallaraKit.singleton == null) {
            GallaraKit.init(RuntimeEnvironment.getApplication(), MainActivity.GALLARA_CLIENT_ID,
                    MainActivity.GALLARA_CLIENT_SECRET, false, null);
            waitFor(() -> GallaraKit.getInstance().getCustomerConfiguration() != null);
        }
    }

    /**
     * Opens the snap screen with camera permission on a back camera turned a quarter (as phones
     * hold it), with a 320 x 240 preview and a zoom of up to 30 steps; the system creates the
     * preview's surface.
     */
    protected SnapActivity openSnapScreen(Intent intent) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera.Parameters parameters = Camera.open(0).getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 30);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SnapActivity activity = Robolectric.buildActivity(SnapActivity.class, intent).setup().get();
        waitFor(() -> true);

        SurfaceView surface = (SurfaceView) ((CameraSourcePreview) activity.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Object fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        camera = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mCameraSource"), "camera");
        return activity;
    }

    /** Hands the frame to the preview callback, as the camera does. */
    protected void show(byte[] frame) {
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * An NV21 frame: a dark noisy background and, unless screen is null, a bright screen whose
     * picture is a pattern of blocks drawn from the seed.
     */
    public static byte[] frame(int width, int height, Rect screen, long seed) {
        Random random = new Random(seed);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        int[] blocks = new int[64 * 64];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = 110 + random.nextInt(140);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = 20 + random.nextInt(8);
                if (screen != null && screen.contains(x, y)) {
                    luma = blocks[((y - screen.top) / 8) * 64 + (x - screen.left) / 8] + random.nextInt(8);
                }
                nv21[y * width + x] = (byte) luma;
            }
        }
        return nv21;
    }

    /**
     * A 320 x 240 camera frame of a TV showing a picture of stubs/data/gallara/frames/, half as
     * large again, upright for a phone held upright: the sensor sees it turned back a quarter.
     */
    public static byte[] frame(String picture) throws IOException {
        BufferedImage image = ImageIO.read(new File("stubs/data/gallara/frames/" + picture + ".png"));
        byte[] nv21 = frame(320, 240, null, 5);
        Random noise = new Random(6);
        // upright pixel (24 + u, 106 + v) of 240 x 320 is the sensor's (106 + v, 215 - u)
        for (int v = 0; v < image.getHeight() * 3 / 2; v++) {
            for (int u = 0; u < image.getWidth() * 3 / 2; u++) {
                int luma = image.getRaster().getSample(u * 2 / 3, v * 2 / 3, 0) + noise.nextInt(6);
                nv21[(215 - u) * 320 + 106 + v] = (byte) luma;
            }
        }
        return nv21;
    }
}
