package com.gallara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.SeekBar;

import com.gallara.sdk.client.R;
import com.gallara.sdk.model.SnapConfiguration;
import com.gallara.sdk.ui.SnapActivity;
import com.gallara.sdk.ui.TintableImageView;
import com.gallara.sdk.ui.internal.SnapFragment;
import com.gallara.sdk.ui.internal.camera.CameraSourcePreview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The snap screen on Robolectric's camera (see GallaraTest.openSnapScreen).
 */
public class SnapTest extends GallaraTest {

    private SnapActivity activity;
    private SnapFragment fragment;

    @Before
    public void open() {
        Intent intent = SnapActivity.getIntentForContext(RuntimeEnvironment.getApplication(), new SnapConfiguration(), null);
        activity = openSnapScreen(intent);
        fragment = (SnapFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Hands the frame to the camera's preview callback until the viewfinder shows as wanted. */
    private void showUntil(byte[] frame, int visibility) {
        View viewfinder = activity.findViewById(R.id.viewfinder);
        waitFor(() -> {
            show(frame);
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

        // A tint given in a layout colours the viewfinder as the one the code gives.
        TintableImageView tinted = new TintableImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gallaraTintColor, "#FF0000").build());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), tinted.getColorFilter());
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

        // The next snap screen starts at that zoom, and a pinch out goes on from it.
        activity = openSnapScreen(activity.getIntent());
        fragment = (SnapFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(15, camera.getParameters().getZoom());
        ScaleGestureDetector.OnScaleGestureListener pinch = ReflectionHelpers.getField(fragment, "scaleListener");
        ScaleGestureDetector detector = new ScaleGestureDetector(activity, pinch) {
            @Override
            public float getScaleFactor() {
                return 1.2f;
            }
        };
        pinch.onScale(detector);
        pinch.onScaleEnd(detector);
        assertEquals(60, ((SeekBar) activity.findViewById(R.id.cwac_cam2_zoom)).getProgress());
        assertEquals(18, camera.getParameters().getZoom());
    }
}
