package com.gallara.sdk.ui.internal;

import com.gallara.matching.Quadrangle;
import com.gallara.sdk.matching.PhotoFrame;
import com.gallara.sdk.model.snap.SearchResult;

/**
 * Contract between the snap presenter (ViewActionListener) and the screen that shows its state
 * (View).
 */
public interface SnapContract {

    interface ViewActionListener {

        /**
         * Inside this interface, View means SnapContract.View, not android.view.View.
         */
        void attachView(View view);

        /**
         * Trigger snap calculating process.
         */
        void snap();

        /**
         * Notification of detach from MVP V in the View lifecycle. Clean up references to this view.
         */
        void detachView();

        /**
         * Notification of a new frame from the Camera.
         *
         * @param photoFrame Photo Frame
         */
        void onNewFrame(PhotoFrame photoFrame);

        /**
         * Can the presenter handle a new frame callback from the camera.
         *
         * @return True when the presenter is able to accept a new Frame from the camera.
         */
        boolean canHandleNewFrame();

    }

    /**
     * Callbacks the presenter uses to drive the UI: viewfinder state, progress, errors and the
     * final result.
     */
    interface View {

        void determineQuadrangleState(Quadrangle quadrangle);

        void showProgress(Stage stage);

        void noTvChannelFound();

        void showConnectionError();

        void hideProgress();

        void showResult(SearchResult result);
    }

    /**
     * Progress stages, listed in the order they occur. SnapFragment shows a separate text for
     * each.
     */
    enum Stage {
        CalculatingFingerprint, SendingFingerprint, WaitingForResponse
    }


}
