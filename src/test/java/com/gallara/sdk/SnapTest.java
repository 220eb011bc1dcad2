package com.gallara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.gallara.sdk.client.R;
import com.gallara.sdk.model.SnapConfiguration;
import com.gallara.sdk.ui.SnapActivity;
import com.gallara.sdk.ui.internal.SnapFragment;
import com.gallara.sdk.ui.internal.camera.CameraSourcePreview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The snap screen on Robolectric's camera: a back camera turned a quarter (as phones hold it), with
 * a 320 x 240 preview and a zoom of up to 30 steps.
 */
public class SnapTest extends GallaraTest {

    private SnapActivity activity;
    private SnapFragment fragment;
    private Camera camera;

    @Before
    public void openSnapScreen() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera.Parameters parameters = Camera.open(0).getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 30);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = SnapActivity.getIntentForContext(RuntimeEnvironment.getApplication(), new SnapConfiguration(), null);
        activity = Robolectric.buildActivity(SnapActivity.class, intent).setup().get();
        waitFor(() -> true);
        fragment = (SnapFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        // The system creates the preview's surface.
        SurfaceView surface = (SurfaceView) ((CameraSourcePreview) activity.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        camera = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mCameraSource"), "camera");
    }

    /** Hands the frame to the camera's preview callback until the viewfinder shows as wanted. */
    private void showUntil(byte[] frame, int visibility) {
        View viewfinder = activity.findViewById(R.id.viewfinder);
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return viewfinder.getVisibility() == visibility;
        });
    }

    @Test
    public void aScreenInsideTheViewfinderActivatesIt() {
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.viewfinder).getVisibility());
        // The preview covers the screen at the size it computed.
        CameraSourcePreview preview = (CameraSourcePreview) activity.findViewById(R.id.preview);
        assertEquals(preview.getCurrentSize().getWidth(), preview.getChildAt(0).getWidth());
        assertEquals(preview.getCurrentSize().getHeight(), preview.getChildAt(0).getHeight());

        // The viewfinder in the upright (portrait) picture; the sensor's frame is that picture
        // turned back a quarter.
        Rect finder = fragment.getViewfinderPositionInRotatedImage();
        Rect screen = new Rect(finder.left + 20, finder.top + 20, Math.min(finder.right, 240) - 10, finder.bottom - 20);
        showUntil(frame(320, 240, new Rect(screen.top, 240 - screen.right, screen.bottom, 240 - screen.left), 1), View.VISIBLE);
        showUntil(frame(320, 240, null, 2), View.GONE);
    }

    @Test
    public void theZoomBarZoomsTheCamera() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zoom_container).getVisibility());
        SeekBar zoomBar = (SeekBar) activity.findViewById(R.id.cwac_cam2_zoom);
        // The user moves the bar to the middle.
        while (zoomBar.getProgress() < 50) {
            zoomBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(15, camera.getParameters().getZoom());
    }
}
