/*
 * Camera screen that fingerprints what the back camera sees and returns a search result to the
 * hosting activity. onCreate takes its configuration from the activity intent or from saved state.
 * onCreateView builds the views, a SnapPresenter and the CameraSource, and onStart attaches the
 * presenter before starting the preview. Camera frames reach the presenter through processFrame,
 * and the presenter answers through the SnapContract.View methods, which swap the progress and
 * viewfinder layouts. A single match finishes the activity with that match; any other count opens
 * SnapResultsActivity, whose OK result is passed on. The seek bar and pinch gestures share one
 * zoom level through currentZoom and saved preferences.
 */
package com.gallara.sdk.ui.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallara.matching.Quadrangle;
import com.gallara.sdk.GallaraKitFeedbackService;
import com.gallara.sdk.client.R;
import com.gallara.sdk.matching.PhotoFrame;
import com.gallara.sdk.model.SnapConfiguration;
import com.gallara.sdk.model.snap.SearchResult;
import com.gallara.sdk.model.snap.SearchResultEntry;
import com.gallara.sdk.ui.TintableImageView;
import com.gallara.sdk.ui.internal.camera.CameraSource;
import com.gallara.sdk.ui.internal.camera.CameraSourcePreview;
import com.gallara.sdk.ui.internal.camera.CameraUtil;
import com.gallara.sdk.ui.internal.camera.Frame;
import com.gallara.sdk.ui.internal.camera.FrameProcessor;
import com.gallara.sdk.ui.internal.camera.Size;

import java.io.IOException;

public class SnapFragment extends Fragment implements FrameProcessor, SnapContract.View, SeekBar.OnSeekBarChangeListener, View.OnClickListener, DeviceOrientation.DeviceOrientationListener {

    /**
     * Preferences key for the last zoom level; it is restored in didStartCamera and written on
     * every user zoom change.
     */
    private static final String PREFS_ZOOM = "zoom";
    /**
     * Request code for SnapResultsActivity, matched in onActivityResult.
     */
    private static final int RESULTS_CODE = 9;
    /**
     * Zoom steps per unit of pinch scale; a scale factor of 1.1 adds 5.
     */
    private final static int PINCH_ZOOM_DELTA = 50;
    private static final int PRR_CAMERA = 1;
    private FrameLayout mainView;
    private CameraSourcePreview mPreview;
    private CameraSource mCameraSource;
    private SnapPresenter presenter;
    /**
     * Zoom level at the start of the current pinch, in the range 0..100; pinch offsets are added
     * to it.
     */
    private int currentZoom = 0;
    private ScaleGestureDetector scaleDetector;
    private Button snap;
    private SharedPreferences prefs;
    private TextView progressText;
    private View viewfinderLayout;
    private SeekBar zoomBar;
    private LinearLayout progressLayout;
    private TintableImageView viewfinderInactive;
    private SnapConfiguration snapConfiguration;
    private SharedPreferences.Editor prefsEditor;
    private View zoomContainer;
    private TintableImageView viewfinder;
    private DeviceOrientation deviceOrientation;
    /**
     * Cached viewfinder rectangle in mainView coordinates; it is null until computed and is
     * cleared on orientation change.
     */
    private Rect viewFinderBounds;
    /**
     * Cached rotation count, where -1 means it must be recomputed.
     */
    private int currentRotations = -1;
    /**
     * A value of -1 keeps the snap button background from the layout.
     */
    private int customSnapButtonDrawableResourceId = -1;
    /**
     * Passed to Color.parseColor to tint both viewfinder images, so it must be a valid color
     * string.
     */
    private String customTintColor = "#3D76C5";
    private Class snapResultsItemConfigurationClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so its fields outlive the
        // activity that created them.
        setRetainInstance(true);
        // Both caches start empty and are computed lazily on first use.
        currentRotations = -1;
        viewFinderBounds = null;

        // Saved state takes precedence over the intent, so the restored values match what
        // onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            snapConfiguration = savedInstanceState.getParcelable("configuration");
            customSnapButtonDrawableResourceId = savedInstanceState.getInt("custom_snap_button_drawable", -1);
            customTintColor = savedInstanceState.getString("custom_tint_color", "#3D76C5");
            snapResultsItemConfigurationClass = (Class) savedInstanceState.getSerializable("snap_results_item_configuration_class");
        } else {
            snapConfiguration = getActivity().getIntent().getParcelableExtra("configuration");

            if (snapConfiguration == null) {
                // no configuration set so finish this activity
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                return;
            } else {
                customSnapButtonDrawableResourceId = getActivity().getIntent().getIntExtra("custom_snap_button_drawable", -1);

                // The tint color and the results item class are read only when present; otherwise
                // the field defaults stay.
                if (getActivity().getIntent().hasExtra("custom_tint_color")) {
                    customTintColor = getActivity().getIntent().getStringExtra("custom_tint_color");
                }
                if (getActivity().getIntent().hasExtra("snap_results_item_configuration_class")) {
                    snapResultsItemConfigurationClass = (Class) getActivity().getIntent().getSerializableExtra("snap_results_item_configuration_class");
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.gallara_fragment_snap, viewGroup, false);
        mainView = (FrameLayout) view;
        mPreview = (CameraSourcePreview) mainView.findViewById(R.id.preview);

        deviceOrientation = new DeviceOrientation(getContext());

        viewfinderLayout = mainView.findViewById(R.id.viewfinder_layout);
        // Pinch events are fed to this detector only after didStartCamera finds that the camera
        // supports zoom.
        scaleDetector = new ScaleGestureDetector(getActivity().getApplicationContext(), scaleListener);
        // Preferences private to the hosting activity hold the zoom level.
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Initialize the presenter.
        presenter = new SnapPresenter(snapConfiguration);

        snap = (Button) mainView.findViewById(R.id.snap);
        snap.setOnClickListener(this);

        if (customSnapButtonDrawableResourceId != -1) {
            snap.setBackgroundDrawable(getResources().getDrawable(customSnapButtonDrawableResourceId));
        }

        progressLayout = (LinearLayout) mainView.findViewById(R.id.progress_layout);
        progressText = (TextView) mainView.findViewById(R.id.progress_txt);

        zoomContainer = mainView.findViewById(R.id.zoom_container);

        zoomBar = (SeekBar) mainView.findViewById(R.id.cwac_cam2_zoom);
        zoomBar.setOnSeekBarChangeListener(this);

        viewfinder = (TintableImageView) mainView.findViewById(R.id.viewfinder);
        viewfinderInactive = (TintableImageView) mainView.findViewById(R.id.viewfinder_inactive);
        viewfinder.setColorFilter(ColorStateList.valueOf(Color.parseColor(customTintColor)));
        viewfinderInactive.setColorFilter(ColorStateList.valueOf(Color.parseColor(customTintColor)));
        // The active viewfinder starts hidden; determineQuadrangleState shows it when an accepted
        // quadrangle fits inside.
        viewfinder.setVisibility(View.GONE);

        // This only builds the camera source; the preview starts in onStart.
        startSnapping();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These are the same keys onCreate reads, so the restored state mirrors the intent extras.
        savedInstanceState.putParcelable("configuration", snapConfiguration);
        savedInstanceState.putInt("custom_snap_button_drawable", customSnapButtonDrawableResourceId);
        savedInstanceState.putString("custom_tint_color", customTintColor);
        savedInstanceState.putSerializable("snap_results_item_configuration_class", snapResultsItemConfigurationClass);
    }

    protected void startSnapping() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Back camera, preview sized to the display, 30 fps.
        CameraSource.Builder builder = new CameraSource.Builder(getActivity().getApplicationContext(), this)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(metrics.widthPixels, metrics.heightPixels)
                .setRequestedFps(30.0f);

        // The continuous-picture focus mode constant exists from API level 14, so older devices
        // keep the default focus mode.
        if (Build.VERSION.SDK_INT >= 14)
            builder = builder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        mCameraSource = builder.build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is attached before the camera starts, so the first frames find a view to
        // report to.
        presenter.attachView(this);
        deviceOrientation.registerListener(this);
        startCameraSource();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The reverse of onStart: the preview stops, the orientation listener is removed and the
        // presenter detaches.
        if (mPreview != null) {
            mPreview.stop();
        }

        deviceOrientation.unregisterListener();
        presenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera is released only on destroy; onStop just stops the preview so that onStart
        // can restart it.
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Starts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {
        // mCameraSource is null after a failed start (see the catch below), so later calls do
        // nothing.
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource);

            } catch (IOException e) {
                Log.e(getClass().getSimpleName(), "Unable to start camera source.", e);
                // The source is released and dropped so later onStart calls skip it instead of
                // retrying.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == snap) {
            presenter.snap();
        }
    }

    @Override
    public void processFrame(Frame frame) {
        // Frames the presenter cannot take are dropped before conversion, so no PhotoFrame is
        // built for them.
        if (presenter.canHandleNewFrame()) {
            PhotoFrame photoFrame = CameraUtil.getPhotoFrameFromCameraFrame(frame, getActivity().getWindowManager());
            presenter.onNewFrame(photoFrame);
        }
    }

    @Override
    public void didStartCamera() {
        // Pinch and zoom bar are wired up only when the camera supports zoom. The saved zoom is
        // restored to the bar, the camera and currentZoom, the base of the next pinch.
        if (mCameraSource.isZoomSupported()) {
            // Touches on the viewfinder area go to the scale detector, and its return value
            // decides whether the touch is consumed.
            viewfinderLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    return scaleDetector.onTouchEvent(motionEvent);
                }
            });

            // Read the zooming setting.
            int zoomSetting = prefs.getInt(PREFS_ZOOM, 0);
            currentZoom = zoomSetting;
            // This setProgress call does not come from the user, so onProgressChanged ignores it
            // and setZoom is called explicitly.
            zoomBar.setProgress(zoomSetting);
            mCameraSource.setZoom(zoomSetting);
            zoomContainer.setVisibility(View.VISIBLE);
        }
    }

    private Rect getViewfinderBounds() {
        // Computed lazily because the view has no size before layout.
        if (viewFinderBounds == null) {
            Rect viewFinder = new Rect();
            viewfinderInactive.getDrawingRect(viewFinder);
            // Converts the inactive viewfinder's own drawing rect into mainView coordinates.
            mainView.offsetDescendantRectToMyCoords(viewfinderInactive, viewFinder);

            // A zero size means layout has not happened yet; nothing is cached, and null is
            // returned until a later call sees real bounds.
            if (viewFinder.width() != 0 && viewFinder.height() != 0) {
                viewFinderBounds = viewFinder;
            }
        }

        return viewFinderBounds;
    }

    private int getNumberOfRotations() {
        // Computed once per orientation; onOrientationChanged resets it to -1.
        if (currentRotations == -1)
            currentRotations = CameraUtil.getNumberOfRotationsForDeviceFrame(getActivity().getWindowManager());

        return currentRotations;
    }

    /**
     * @return Returns the current position of the viewfinder in rotated picture coordinates.
     */
    public Rect getViewfinderPositionInRotatedImage() {
        // The returned rect adds margins around the viewfinder bounds.
        Rect viewFinder = getViewfinderBounds();
        // The preview offset is subtracted from the viewfinder coordinates in both formulas below.
        Size currentOffset = mPreview.getCurrentOffset();

        // Troubled Nexus devices need a different calculation of the viewfinder position.
        if (CameraUtil.isTroubledNexusDevice()) {
            // On the devices CameraUtil.isTroubledNexusDevice reports, the mirrored formula is
            // used when the rotation count is 2 (InvertedLandscape); on other devices it is used
            // when the count is 0 (Landscape).
            if (getNumberOfRotations() == ImageOrientation.InvertedLandscape.getRotations()) {
                // x is mirrored against the preview width: with preview width 1000, offset (10,
                // 20) and viewfinder (100, 200, 300, 400), this gives (670, 160, 910, 420).
                return new Rect((int) (mPreview.getCurrentSize().getWidth() - currentOffset.getWidth() - viewFinder.left - viewFinder.width() - viewFinder.width() * 0.1),
                        (int) (viewFinder.top - currentOffset.getHeight() - viewFinder.height() * 0.1),
                        (int) (mPreview.getCurrentSize().getWidth() - currentOffset.getWidth() - viewFinder.left + viewFinder.width() * 0.1),
                        (int) (viewFinder.bottom - currentOffset.getHeight() + viewFinder.height() * 0.2));
            }
        } else {
            if (getNumberOfRotations() == ImageOrientation.Landscape.getRotations()) {
                return new Rect((int) (mPreview.getCurrentSize().getWidth() - currentOffset.getWidth() - viewFinder.left - viewFinder.width() - viewFinder.width() * 0.1),
                        (int) (viewFinder.top - currentOffset.getHeight() - viewFinder.height() * 0.1),
                        (int) (mPreview.getCurrentSize().getWidth() - currentOffset.getWidth() - viewFinder.left + viewFinder.width() * 0.1),
                        (int) (viewFinder.bottom - currentOffset.getHeight() + viewFinder.height() * 0.2));
            }
        }

        // Default case: shift by the preview offset and widen by 10% on the left and top and by
        // 20% on the right and bottom; the same viewfinder gives (70, 160, 330, 420).
        return new Rect((int) (viewFinder.left - currentOffset.getWidth() - viewFinder.width() * 0.1),
                (int) (viewFinder.top - currentOffset.getHeight() - viewFinder.height() * 0.1),
                (int) (viewFinder.right - currentOffset.getWidth() + viewFinder.width() * 0.2),
                (int) (viewFinder.bottom - currentOffset.getHeight() + viewFinder.height() * 0.2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or other result leaves this screen open so the user can snap again.
        if (requestCode == RESULTS_CODE && resultCode == Activity.RESULT_OK) {
            // The result has been selected, finish this activity and report the results upwards.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        viewfinderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void noTvChannelFound() {
        progressLayout.setVisibility(View.GONE);
        viewfinderLayout.setVisibility(View.VISIBLE);

        Toast.makeText(getContext(), R.string.gallara_no_channel_found, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showConnectionError() {
        progressLayout.setVisibility(View.GONE);
        viewfinderLayout.setVisibility(View.VISIBLE);

        Toast.makeText(getContext(), R.string.gallara_connection_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showResult(SearchResult result) {
        // The device vibrates only when the permission is granted and it has a vibrator; without
        // the permission the signal is simply skipped.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator.hasVibrator()) {
                // Send a vibrate signal to let the user know we have found a match.
                vibrator.vibrate(250);
            }
        }

        progressLayout.setVisibility(View.GONE);
        viewfinderLayout.setVisibility(View.VISIBLE);

        // Count the number of results; advertisement results replace the TV count.
        int totalAmountResults = 0;
        // requestUuid comes from the last group checked that has a results list: sport first, then
        // advertisement when it is non-empty, then TV.
        String requestUuid = null;
        if (result.getTvSearchResult() != null && result.getTvSearchResult().getResults() != null) {
            totalAmountResults += result.getTvSearchResult().getResults().size();
            requestUuid = result.getTvSearchResult().getRequestUuid();
        }

        if (result.getAdvertisementSearchResult() != null && result.getAdvertisementSearchResult().getResults() != null
                && result.getAdvertisementSearchResult().getResults().size() > 0) {
            // For example, 2 TV results and 1 advertisement give a total of 1, so the
            // advertisement is returned directly.
            totalAmountResults = result.getAdvertisementSearchResult().getResults().size();
            requestUuid = result.getAdvertisementSearchResult().getRequestUuid();
        }

        if (result.getSportEventSearchResult() != null && result.getSportEventSearchResult().getResults() != null) {
            totalAmountResults += result.getSportEventSearchResult().getResults().size();
            requestUuid = result.getSportEventSearchResult().getRequestUuid();
        }

        // A total of zero also takes the else branch and opens the results activity.
        if (totalAmountResults == 1) {
            // Return the single result as an intent
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", result);

            SearchResultEntry selectedEntry = null;

            // Entries are preferred in this order: advertisement, then TV, then sport, each taking
            // the first entry of a non-empty list.
            if (result.getAdvertisementSearchResult() != null && result.getAdvertisementSearchResult().getResults() != null
                    && result.getAdvertisementSearchResult().getResults().size() > 0) {
                selectedEntry = result.getAdvertisementSearchResult().getResults().get(0);
            } else if (result.getTvSearchResult() != null && result.getTvSearchResult().getResults() != null
                    && result.getTvSearchResult().getResults().size() > 0) {
                selectedEntry = result.getTvSearchResult().getResults().get(0);
            } else if (result.getSportEventSearchResult() != null && result.getSportEventSearchResult().getResults() != null
                    && result.getSportEventSearchResult().getResults().size() > 0) {
                selectedEntry = result.getSportEventSearchResult().getResults().get(0);
            }

            if (selectedEntry != null)
                returnIntent.putExtra("selectedEntry", selectedEntry);

            // Feedback is sent even when no entry was found, with a null entry.
            GallaraKitFeedbackService.uploadFeedbackForSelectedResultEntry(requestUuid, selectedEntry, null);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        } else {
            // Launch the snap results activity and have it return the selected result upwards.
            SnapResultsActivity.startFromFragmentForResult(this, RESULTS_CODE, result, snapResultsItemConfigurationClass);
        }
    }

    @Override
    public void showProgress(SnapContract.Stage stage) {
        switch (stage) {
            case CalculatingFingerprint:
                progressText.setText(getResources().getText(R.string.gallara_snap_progress_calculating_fingerprint));
                break;
            case SendingFingerprint:
                progressText.setText(getResources().getText(R.string.gallara_snap_progress_sending_fingerprint));
                break;
            case WaitingForResponse:
                progressText.setText(getResources().getText(R.string.gallara_snap_progress_waiting_for_response));
                break;
        }

        progressLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the viewfinder's space in the layout while the progress
        // shows.
        viewfinderLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void determineQuadrangleState(Quadrangle quadrangle) {
        // Show the active viewfinder only when an accepted quadrangle lies within it.
        if (quadrangle != null && quadrangle.getAccepted()) {
            Rect normalizedRectForQuadrangle = CameraUtil.getNormalizedRectForQuadrangle(quadrangle);

            // contains requires the whole quadrangle rectangle to lie inside the widened
            // viewfinder; overlap alone is not enough.
            if (getViewfinderPositionInRotatedImage().contains(normalizedRectForQuadrangle)) {
                viewfinder.setVisibility(View.VISIBLE);
            } else {
                viewfinder.setVisibility(View.GONE);
            }
        } else {
            viewfinder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When user selects a new zoom setting, apply it.
        if (fromUser) {
            // Only user drags change the pinch base and the saved zoom; programmatic setProgress
            // calls from the pinch and from the restore are ignored here.
            currentZoom = progress;
            mCameraSource.setZoom(currentZoom);
            // commit writes to preferences synchronously on each change.
            prefsEditor.putInt(PREFS_ZOOM, currentZoom).commit();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onOrientationChanged(int value) {
        // Both caches are invalidated; the next getViewfinderPositionInRotatedImage call
        // recomputes them.
        currentRotations = -1;
        viewFinderBounds = null;
    }


    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Last zoom applied during the current pinch; it becomes currentZoom when the gesture
        // ends.
        private int scaledZoom;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // A scale factor of 1.1 gives +5; 0.9 gives -5, which is tripled to -15 below.
            int zoom = (int) ((scaleFactor - 1) * PINCH_ZOOM_DELTA);

            // When zooming out, use a factor 3 to zoom out quicker.
            if (zoom < 0)
                zoom *= 3;

            scaledZoom = currentZoom + zoom;

            // The result is clamped to 0..100.
            if (scaledZoom > 100)
                scaledZoom = 100;
            else if (scaledZoom < 0)
                scaledZoom = 0;

            zoomBar.setProgress(scaledZoom);
            mCameraSource.setZoom(scaledZoom);
            prefsEditor.putInt(PREFS_ZOOM, scaledZoom).commit();

            // SimpleOnScaleGestureListener.onScale returns false, so the detector keeps its base
            // and the scale factor measures from the gesture start. Because currentZoom is also
            // fixed during the gesture, scaledZoom is the starting zoom plus the whole pinch.
            return super.onScale(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);

            // The pinch result becomes the base for the next gesture and is shown on the seek bar.
            currentZoom = scaledZoom;
            zoomBar.setProgress(scaledZoom);
        }
    };
}
