/*
 * Drives the snap screen: incoming frames are throttled into a periodic quadrangle detection shown
 * by the view and, when the configuration allows, a silent autosnap that fingerprints frames and
 * sends them to a near-timestamp search. A manual snap fingerprints the frame last sent for
 * quadrangle detection and sends it to a TV, sport event or advertisement search picked from the
 * configuration. Both Matching instances report to the delegate methods here, told apart by
 * request code, while shared flags keep the paths from overlapping. The first non-empty result
 * from either path goes to the view; later frames and results are then ignored until attachView.
 */
package com.gallara.sdk.ui.internal;

import android.os.Handler;
import android.os.Looper;

import com.gallara.matching.Quadrangle;
import com.gallara.sdk.GallaraKit;
import com.gallara.sdk.GallaraKitFeedbackService;
import com.gallara.sdk.client.internal.tvsearch.AdvertisementSearchService;
import com.gallara.sdk.client.internal.tvsearch.SportEventSearchService;
import com.gallara.sdk.client.internal.tvsearch.TvSearchService;
import com.gallara.sdk.matching.Matching;
import com.gallara.sdk.matching.MatchingDelegate;
import com.gallara.sdk.matching.MatchingResultEntity;
import com.gallara.sdk.matching.PhotoFrame;
import com.gallara.sdk.model.SnapConfiguration;
import com.gallara.sdk.model.snap.AdvertisementSearchResult;
import com.gallara.sdk.model.snap.CombinedSportEventSearchResult;
import com.gallara.sdk.model.snap.CombinedTvSearchResult;
import com.gallara.sdk.model.snap.SearchResult;
import com.gallara.sdk.model.snap.SportEventSearchResult;
import com.gallara.sdk.model.snap.TvSearchResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SnapPresenter implements SnapContract.ViewActionListener, MatchingDelegate {

    /**
     * Minimum gap between quadrangle detections: with the last one finished at 1000 ms, a frame at
     * 1200 ms is skipped (200 is not over 250) and one at 1251 ms starts the next.
     */
    private static final long FRAME_ANALYSIS_DELAY = 250; //milliseconds
    /**
     * Minimum gap before another autosnap fingerprint may start, measured from
     * lastAutosnapCalculationTimestamp, which is only set when a fingerprint is held back.
     */
    private static final long AUTOSNAP_CALCULATION_DELAY = 100; //milliseconds
    /**
     * Minimum gap between two silent searches; an autosnap fingerprint that finishes sooner is
     * held in lastAutosnapCalculationResult instead of being sent.
     */
    private static final long AUTOSNAP_SENDING_DELAY = 500; //milliseconds

    /**
     * Request codes tag each asynchronous Matching call, since both Matching instances report to
     * this same delegate and every callback branches on the code.
     */
    private static final int REQUEST_CODE_AUTOSNAP = 0;
    private static final int REQUEST_CODE_QUADRANGLE_DETECTION = 1;
    private static final int REQUEST_CODE_MANUAL_SNAP = 2;

    private SnapContract.View view;
    /**
     * Used for quadrangle detection and manual-snap fingerprints; autosnapMatching handles only
     * autosnap fingerprints, so autosnap work does not share an instance with the other two.
     */
    private Matching matching;
    private Matching autosnapMatching;

    private SportEventSearchService sportEventSearchService;
    private AdvertisementSearchService advertisementSearchService;
    private TvSearchService tvSearchService;

    /**
     * True from the start of a quadrangle detection until its success or failure callback, so at
     * most one detection runs at a time.
     */
    private boolean calculating = false;

    /**
     * Set only when a detection succeeds; a failed detection leaves it unchanged, so the next
     * frame may be analysed at once if 250 ms have passed since the last success.
     */
    private long lastAnalysisTime = 0;

    /**
     * True while an autosnap fingerprint is being computed, blocking further autosnap calculations
     * until a fingerprint callback, a delivered result or detachView clears it.
     */
    private boolean silentSappingInProgress = false;
    /**
     * True from snap() until the manual search answers or fails; while set, no frame is analysed,
     * no autosnap starts and silent search responses are ignored.
     */
    private boolean snappingInProgress = false;
    private long lastAutosnapCalculationTimestamp = 0;
    private long lastAutosnapSendTimestamp = 0;

    /**
     * Fingerprint held back because the last silent search went out under 500 ms earlier; it is
     * sent once a running silent search comes back empty or fails, and a newer held fingerprint
     * replaces an older one.
     */
    private byte[] lastAutosnapCalculationResult;
    /**
     * Kit timestamp taken when a frame starts an autosnap, used as the search timestamp when the
     * fingerprint is sent at once; a held fingerprint is sent with its frame's own timestamp
     * instead.
     */
    private long lastAutosnapInputTimestamp;
    private PhotoFrame lastAutosnapFrame;
    private Call silentSearchCall;

    /**
     * Last frame handed to quadrangle detection; snap() fingerprints this frame, and onNewFrame
     * does not replace it while a manual snap runs.
     */
    private PhotoFrame currentFrame;

    private Call manualSearchCall;

    /**
     * Cleared once a result is delivered so later frames and results are dropped; only attachView
     * sets it again.
     */
    private boolean handleData;

    private SnapConfiguration configuration;

    /**
     * The three search services are fetched once from the GallaraKit instance and kept for the
     * presenter's lifetime.
     */
    public SnapPresenter(SnapConfiguration configuration) {
        this.configuration = configuration;
        this.matching = new Matching();
        this.autosnapMatching = new Matching();
        this.sportEventSearchService = GallaraKit.getInstance().getSportEventSearchService();
        this.advertisementSearchService = GallaraKit.getInstance().getAdvertisementSearchService();
        this.tvSearchService = GallaraKit.getInstance().getTvSearchService();
    }

    /**
     * Re-arms result handling and registers this presenter with both Matching instances;
     * detachView and a delivered result both unregister it.
     */
    @Override
    public void attachView(SnapContract.View view) {
        this.view = view;
        handleData = true;
        matching.setDelegate(this);
        autosnapMatching.setDelegate(this);
    }

    /**
     * Unregisters from both Matching instances, clears both snapping flags, cancels any
     * outstanding searches and hides progress before releasing the view; handleData keeps its
     * value until the next attachView.
     */
    @Override
    public void detachView() {
        matching.setDelegate(null);
        autosnapMatching.setDelegate(null);
        silentSappingInProgress = false;
        snappingInProgress = false;
        // An enqueued call reports itself executed at once, so the calls are cancelled without
        // asking; cancelling a finished call does nothing.
        if (manualSearchCall != null) {
            manualSearchCall.cancel();
        }
        if (silentSearchCall != null) {
            silentSearchCall.cancel();
        }
        snappingInProgress = false;
        view.hideProgress();
        view = null;
    }

    /**
     * Mirrors the two entry conditions of onNewFrame, returning true when either a quadrangle
     * detection or an autosnap calculation would start for a frame given now.
     */
    @Override
    public boolean canHandleNewFrame() {
        if (!isViewAttached() || !handleData) {
            return false;
        }

        if (!calculating && !snappingInProgress && System.currentTimeMillis() - lastAnalysisTime > FRAME_ANALYSIS_DELAY) {
            return true;
        } else {
            // Reached also when quadrangle detection is busy or throttled, so a frame may still be
            // wanted for autosnap alone.
            return configuration.canAndShouldPerformAutosnap() && !snappingInProgress && !silentSappingInProgress && System.currentTimeMillis() - lastAutosnapCalculationTimestamp > AUTOSNAP_CALCULATION_DELAY;
        }
    }

    /**
     * The two checks are independent, so one frame can start both a quadrangle detection and an
     * autosnap fingerprint.
     */
    @Override
    public void onNewFrame(PhotoFrame frame) {
        if (!isViewAttached() || !handleData) {
            return;
        }

        if (!calculating && !snappingInProgress && System.currentTimeMillis() - lastAnalysisTime > FRAME_ANALYSIS_DELAY) {
            calculating = true;
            // Kept so a later snap() fingerprints the frame that was last checked for a
            // quadrangle.
            currentFrame = frame;
            matching.findQuadrangleAsync(currentFrame, REQUEST_CODE_QUADRANGLE_DETECTION);
        }

        if (configuration.canAndShouldPerformAutosnap() && !snappingInProgress && !silentSappingInProgress && System.currentTimeMillis() - lastAutosnapCalculationTimestamp > AUTOSNAP_CALCULATION_DELAY) {
            // Taken when the frame arrives rather than when its fingerprint is ready, so a search
            // sent straight away carries the arrival time.
            lastAutosnapInputTimestamp = GallaraKit.getInstance().getCurrentGallaraTimestamp();
            doSilentSnap(frame);
        }
    }

    /**
     * Does nothing while a manual snap runs or before any frame reached quadrangle detection;
     * otherwise shows the fingerprint stage and fingerprints currentFrame, continuing in
     * didCalculateFingerprint.
     */
    @Override
    public void snap() {
        if (snappingInProgress) {
            return;
        }
        if (currentFrame != null && isViewAttached()) {
            snappingInProgress = true;
            view.showProgress(SnapContract.Stage.CalculatingFingerprint);

            matching.calculateFingerprintAsync(currentFrame, REQUEST_CODE_MANUAL_SNAP);
        }
    }

    /**
     * Builds the device description sent with each search as a JSON object by string
     * concatenation: model is manufacturer, model and device name joined by spaces, and
     * systemVersion is the os.version property followed by the incremental build in parentheses.
     */
    private String getDeviceInfoDataForFingerprintSearch() {
        String systemVersion = System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
        String deviceName = android.os.Build.DEVICE;

        String deviceModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + deviceName; // device model and name fields
        return "{\"model\":\"" + deviceModel + "\",\"systemVersion\":\"" + systemVersion + "\"}";
    }

    /**
     * Delivers the first non-null result: it clears handleData and both flags and unregisters from
     * both Matching instances, so a result arriving later from the other path stops at the first
     * check; a null result changes nothing.
     */
    private void checkForQueuedResultOrDeliver(SearchResult searchResult) {
        if (!handleData) {
            return;
        }
        if (searchResult != null) {
            handleData = false;
            matching.setDelegate(null);
            autosnapMatching.setDelegate(null);
            silentSappingInProgress = false;
            snappingInProgress = false;
            view.showResult(searchResult);
        }
    }

    /**
     * Sends a manual-snap fingerprint, picking the endpoint by priority, TV before sport events
     * before advertisements; the advertisement flag switches the TV and sport searches to their
     * combined variants, and with only that flag set the plain advertisement search is used.
     */
    private void performSearchForFingerprint(byte[] fingerprintData, long inputTimestamp, PhotoFrame photoFrame) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), fingerprintData);

        Call<?> request;
        if (configuration.shouldSearchForTvResults()) {
            if(configuration.shouldSearchForAdvertisements()){
                request = tvSearchService.tvSearchWithAdvertisements(
                        inputTimestamp,
                        getDeviceInfoDataForFingerprintSearch(),
                        GallaraKit.getInstance().getCountryCode(),
                        body);
            } else {
                request = tvSearchService.tvSearch(
                        inputTimestamp,
                        getDeviceInfoDataForFingerprintSearch(),
                        GallaraKit.getInstance().getCountryCode(),
                        body);
            }
        } else if (configuration.shouldSearchForSportEvents()) {
            if(configuration.shouldSearchForAdvertisements()){
                request = sportEventSearchService.sportEventSearchWithAdvertisements(
                        inputTimestamp,
                        getDeviceInfoDataForFingerprintSearch(),
                        GallaraKit.getInstance().getCountryCode(),
                        body);
            } else {
                request = sportEventSearchService.sportEventSearch(
                        inputTimestamp,
                        getDeviceInfoDataForFingerprintSearch(),
                        GallaraKit.getInstance().getCountryCode(),
                        body);
            }
        } else if (configuration.shouldSearchForAdvertisements()) {
            request = advertisementSearchService.adSearch(
                    inputTimestamp,
                    getDeviceInfoDataForFingerprintSearch(),
                    GallaraKit.getInstance().getCountryCode(),
                    body);
        } else {
            // Nothing to search for: the snap ends as if fingerprinting had failed.
            didFailCalculatingFingerprint(REQUEST_CODE_MANUAL_SNAP);
            return;
        }

        // Posted to the main looper so the view changes stage on the main thread whatever thread
        // this runs on; the view is checked again when the post runs because it may have detached
        // meanwhile.
        if (isViewAttached()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        view.showProgress(SnapContract.Stage.WaitingForResponse);
                    }
                }
            });
        }
        // Stored so detachView can cancel it.
        manualSearchCall = request;
        manualSearchCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The branch is picked again from the configuration at response time and the body
                // is cast to that branch's type, so the configuration must not change between
                // sending and answering.
                if (configuration.shouldSearchForTvResults()) {
                    if(isViewAttached()) {
                        view.hideProgress();
                    }
                    //hide dialog in any case and in any exit from method
                    if (isViewAttached() && response.isSuccessful() && response.body() != null) {


                        // The frame is uploaded with the request id whenever a body arrives,
                        // before checking whether anything matched.
                        if(response.body()!=null) {
                            String requestUuid = ((CombinedTvSearchResult)response.body()).getRequestUuid();
                            uploadFrame(requestUuid, photoFrame, false);
                        }

                        // A TV answer counts as found when either the channel results or the ad
                        // entries are non-empty; an answer with no channels but one ad entry is
                        // still delivered, its ad part kept only when advertisements are
                        // configured.
                        if ((((CombinedTvSearchResult) response.body()).getResults() != null &&
                                !((CombinedTvSearchResult) response.body()).getResults().isEmpty())||
                                (((CombinedTvSearchResult) response.body()).getAdEntries() != null &&
                                        !((CombinedTvSearchResult) response.body()).getAdEntries().isEmpty())) {
                            CombinedTvSearchResult result = (CombinedTvSearchResult) response.body();

                            SearchResult searchResult = new SearchResult(result.getTvSearchResult(),
                                    configuration.shouldSearchForAdvertisements() ? result.getAdvertisementSearchResult(): null,
                                    null);
                            checkForQueuedResultOrDeliver(searchResult);
                        } else {
                            view.noTvChannelFound();
                        }
                    }
                    // Cleared after delivery or the no-match call, and also when the response was
                    // unsuccessful or the view had detached.
                    snappingInProgress = false;

                } else if (configuration.shouldSearchForSportEvents()) {
                    snappingInProgress = false;
                    if (isViewAttached() && response.isSuccessful() && response.body() != null) {

                        if(response.body()!=null) {
                            String requestUuid = ((CombinedSportEventSearchResult)response.body()).getRequestUuid();
                            uploadFrame(requestUuid, photoFrame, false);
                        }

                        // Same found rule as the TV branch; && binds tighter than ||, so this
                        // reads as (results non-empty) or (ad entries non-empty).
                        if (((CombinedSportEventSearchResult)response.body()).getResults() != null &&
                                !((CombinedSportEventSearchResult)response.body()).getResults().isEmpty()||
                                ((CombinedSportEventSearchResult)response.body()).getAdEntries() != null &&
                                        !((CombinedSportEventSearchResult)response.body()).getAdEntries().isEmpty()) {
                            CombinedSportEventSearchResult result = (CombinedSportEventSearchResult) response.body();


                            SearchResult searchResult = new SearchResult(null,
                                    configuration.shouldSearchForAdvertisements() ? result.getAdvertisementSearchResult(): null,
                                    result.getSportEventSearchResult());
                            checkForQueuedResultOrDeliver(searchResult);
                        } else {
                            view.noTvChannelFound();
                        }
                    }
                    if (isViewAttached()) {
                        view.hideProgress();
                    }

                } else if (configuration.shouldSearchForAdvertisements()) {
                    snappingInProgress = false;
                    if (isViewAttached() && response.isSuccessful() && response.body() != null) {

                        if(response.body()!=null) {
                            String requestUuid = ((AdvertisementSearchResult)response.body()).getRequestUuid();
                            uploadFrame(requestUuid, photoFrame, true);
                        }

                        // An empty result list reports no match; otherwise the whole advertisement
                        // body becomes the result.
                        if (((AdvertisementSearchResult) response.body()).getResults().isEmpty()) {
                            view.noTvChannelFound();
                        } else {
                            SearchResult searchResult = new SearchResult(null, (AdvertisementSearchResult)response.body(), null);
                            checkForQueuedResultOrDeliver(searchResult);
                        }
                    }
                    if (isViewAttached()) {
                        view.hideProgress();
                    }

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (isViewAttached()) {

                    view.showConnectionError();
                }
                snappingInProgress = false;
            }
        });
    }

    /**
     * Sends an autosnap fingerprint to the near-timestamp search for TV or, failing that, sport
     * events; with neither configured nothing is sent. Responses are ignored while a manual snap
     * runs, after detach or when unsuccessful. A match is delivered, while an empty answer or a
     * network failure gives a held fingerprint its turn.
     */
    private void performSilentSearchForFingerprint(byte[] fingerprintData, long inputTimestamp, PhotoFrame photoFrame) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), fingerprintData);

        if (configuration.shouldSearchForTvResults()) {
            // Stored so detachView can cancel it; each new silent search overwrites it.
            silentSearchCall = tvSearchService.tvSearchNearTimestamp(
                    inputTimestamp, getDeviceInfoDataForFingerprintSearch(),
                    GallaraKit.getInstance().getCountryCode(),
                    body);

            silentSearchCall.enqueue(new Callback<CombinedTvSearchResult>() {
                @Override
                public void onResponse(Call<CombinedTvSearchResult> call, Response<CombinedTvSearchResult> response) {
                    if (isViewAttached() && response.isSuccessful() && response.body() != null && !snappingInProgress) {

                        TvSearchResult tvResult = response.body().getTvSearchResult();
                        if (tvResult != null) {
                            // The frame is uploaded whenever a TV part is present, even when its
                            // result list is empty.
                            uploadFrame(tvResult.getRequestUuid(), photoFrame, false);
                        }

                        if (tvResult != null && !tvResult.getResults().isEmpty()) {
                            SearchResult searchResult = new SearchResult(tvResult, null, null);
                            checkForQueuedResultOrDeliver(searchResult);
                        } else {
                            checkForPendingAutosnapCalculationResult();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CombinedTvSearchResult> call, Throwable t) {
                    checkForPendingAutosnapCalculationResult();
                }
            });
        } else if (configuration.shouldSearchForSportEvents()) {
            silentSearchCall = sportEventSearchService.sportEventSearchNearTimestamp(
                    inputTimestamp,
                    getDeviceInfoDataForFingerprintSearch(),
                    GallaraKit.getInstance().getCountryCode(),
                    body);

            silentSearchCall.enqueue(new Callback<CombinedSportEventSearchResult>() {
                @Override
                public void onResponse(Call<CombinedSportEventSearchResult> call, Response<CombinedSportEventSearchResult> response) {
                    if (isViewAttached() && response.isSuccessful() && response.body() != null && !snappingInProgress) {

                        SportEventSearchResult sportEventResult = response.body().getSportEventSearchResult();

                        if (sportEventResult != null) {
                            uploadFrame(sportEventResult.getRequestUuid(), photoFrame, false);
                        }
                        if (sportEventResult != null && !sportEventResult.getResults().isEmpty()) {
                            SearchResult searchResult = new SearchResult(null, null, sportEventResult);
                            checkForQueuedResultOrDeliver(searchResult);
                        } else {
                            checkForPendingAutosnapCalculationResult();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CombinedSportEventSearchResult> call, Throwable t) {
                    checkForPendingAutosnapCalculationResult();
                }
            });
        }
    }

    /**
     * Routes the frame and the search's request id to the feedback upload for advertisement or TV
     * searches; sport event searches also go through the TV route.
     */
    private void uploadFrame(String requestUuid, PhotoFrame photoFrame, boolean withAdsRequest){
        if(withAdsRequest){
            GallaraKitFeedbackService.uploadFrameFromAdSearch(requestUuid, photoFrame);
        } else {
            GallaraKitFeedbackService.uploadFrameFromTvSearch(requestUuid, photoFrame);
        }
    }

    /**
     * Marks an autosnap fingerprint as running, which stops onNewFrame from starting another, and
     * hands the frame to autosnapMatching; the result returns in didCalculateFingerprint with
     * REQUEST_CODE_AUTOSNAP.
     */
    private void doSilentSnap(PhotoFrame photoFrame) {
        if (!isViewAttached()) {
            return;
        }
        silentSappingInProgress = true;
        autosnapMatching.calculateFingerprintAsync(photoFrame, REQUEST_CODE_AUTOSNAP);
    }

    /**
     * Sends the held fingerprint, with the timestamp of the frame it came from, only when over 500
     * ms have passed since the last send: with the last send at 2000 ms, a check at 2300 ms keeps
     * it waiting, while one at 2600 ms sends it.
     */
    private void checkForPendingAutosnapCalculationResult() {
        if (lastAutosnapCalculationResult != null && System.currentTimeMillis() - lastAutosnapSendTimestamp > AUTOSNAP_SENDING_DELAY && isViewAttached()) {
            lastAutosnapSendTimestamp = System.currentTimeMillis();
            sendAutosnapFingerprint(lastAutosnapCalculationResult, lastAutosnapFrame.getFrameTimestamp(), lastAutosnapFrame);
        }
    }

    /**
     * Drops the send while a manual snap runs, leaving any held fingerprint in place; otherwise
     * clears the held fingerprint so it cannot go out twice, which also discards it when a fresh
     * fingerprint is sent directly.
     */
    private void sendAutosnapFingerprint(byte[] fingerprintData, long timestamp, PhotoFrame photoFrame) {
        if (snappingInProgress || !isViewAttached()) {
            return;
        }

        lastAutosnapCalculationResult = null;
        performSilentSearchForFingerprint(
                fingerprintData,
                timestamp,
                photoFrame);
    }

    private boolean isViewAttached() {
        return this.view != null;
    }

    /**
     * Autosnap: with the last send under 500 ms ago the fingerprint is held, otherwise sent at
     * once, so after a send at 1000 ms a fingerprint ready at 1300 ms is held and one ready at
     * 1600 ms is sent. Manual: the view moves to the sending stage and the search starts.
     */
    @Override
    public void didCalculateFingerprint(MatchingResultEntity matchingResultEntity, PhotoFrame photoFrame, int requestCode) {
        if (requestCode == REQUEST_CODE_AUTOSNAP) {
            silentSappingInProgress = false;
            if (isViewAttached()) {
                if (System.currentTimeMillis() - lastAutosnapSendTimestamp < AUTOSNAP_SENDING_DELAY) {
                    lastAutosnapCalculationResult = matchingResultEntity.fingerprint;
                    // Only a held fingerprint restarts the 100 ms gap before the next autosnap
                    // calculation.
                    lastAutosnapCalculationTimestamp = System.currentTimeMillis();
                    lastAutosnapFrame = photoFrame;
                } else {
                    lastAutosnapSendTimestamp = System.currentTimeMillis();
                    // The send time is stamped before sending, even if sendAutosnapFingerprint
                    // then returns early because a manual snap is running.
                    sendAutosnapFingerprint(matchingResultEntity.fingerprint, lastAutosnapInputTimestamp, photoFrame);
                }
            }
        } else if (requestCode == REQUEST_CODE_MANUAL_SNAP) {
            if (isViewAttached()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            view.showProgress(SnapContract.Stage.SendingFingerprint);
                        }
                    }
                });
            }
            // The search timestamp comes from the fingerprinted frame; currentFrame, passed for
            // the upload, is not replaced by onNewFrame while a manual snap runs.
            performSearchForFingerprint(matchingResultEntity.fingerprint, photoFrame.getFrameTimestamp(), currentFrame);
        }
    }

    /**
     * A failed autosnap fingerprint just frees the next autosnap; a failed manual one, also
     * reported when no search type is configured, frees manual snapping and hides progress on the
     * main thread.
     */
    @Override
    public void didFailCalculatingFingerprint(int requestCode) {
        if (requestCode == REQUEST_CODE_AUTOSNAP) {
            silentSappingInProgress = false;
        } else if (requestCode == REQUEST_CODE_MANUAL_SNAP) {
            snappingInProgress = false;
            if (isViewAttached()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            view.hideProgress();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only a successful detection stamps lastAnalysisTime, which starts the 250 ms gap before the
     * next one; the view is then given the quadrangle to show.
     */
    @Override
    public void didCalculateQuadrangle(Quadrangle quadrangle, PhotoFrame photoFrame, int requestCode) {
        if (requestCode == REQUEST_CODE_QUADRANGLE_DETECTION) {
            calculating = false;
            lastAnalysisTime = System.currentTimeMillis();
            if (isViewAttached()) {
                view.determineQuadrangleState(quadrangle);
            }
        }
    }

    /**
     * The view receives null to show that detection failed for this frame.
     */
    @Override
    public void didFailCalculatingQuadrangle(int requestCode) {
        if (requestCode == REQUEST_CODE_QUADRANGLE_DETECTION) {
            // allow the next frame to be analyzed again
            calculating = false;
            if (isViewAttached()) {
                view.determineQuadrangleState(null);
            }
        }
    }
}
