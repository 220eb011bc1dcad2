package com.gallara.sdk.matching;

import android.os.Handler;
import android.os.Looper;

import com.gallara.matching.FeaturesExtractor;
import com.gallara.matching.ImageFeatures;
import com.gallara.matching.ImagePreprocessor;
import com.gallara.matching.ImagePreprocessorSettings;
import com.gallara.matching.ImageView;
import com.gallara.matching.Quadrangle;
import com.gallara.matching.ScreenQuadrangleFinder;
import com.gallara.matching.client.MatchingUtils;
import com.gallara.sdk.S2Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Facade to calculate the data required for
 * performing visual matching operations (fingerprints
 * and screen quads).
 */
public class Matching {

	private static final String TAG = "Matching";

	/**
	 * Observer to be notified when the SDK finishes
	 * processing some of the requests.
	 */
	private MatchingDelegate delegate;

	/**
	 * Used only by findQuadrangleAsync, whose callbacks run on the main thread; fingerprint
	 * callbacks stay on the worker thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Built once per Matching instance from the named settings files and reused for every frame on
	 * both pool threads.
	 */
	private FeaturesExtractor featuresExtractor = MatchingUtils.newFeaturesExtractor("rfd_on_yape_noorient.xml");
	private ImagePreprocessor imagePreprocessor = MatchingUtils.newImagePreprocessor("preprocessing_query.xml");
	/**
	 * Derived from imagePreprocessor, so it must stay declared after it: field initializers run in
	 * order.
	 */
	private ScreenQuadrangleFinder quadrangleFinder = imagePreprocessor.createScreenQuadrangleFinder();

	/**
	 * Thread pool object to calculate fingerprints
	 * outside the main UI thread.
	 */
	private ExecutorService pool;

	/**
	 * Set or change the delegate object that will be
	 * notified when the SDK finishes processing some
	 * requests.
	 *
	 * @param delegate The new delegate.
	 */
	public void setDelegate(final MatchingDelegate delegate) {
		// A non-null delegate starts a two-thread pool unless one runs, so at most two frames are
		// processed at once and the rest queue. Null shuts the pool down: tasks already submitted
		// still run, but report only if a delegate is set when they finish.
		synchronized (this) {
			this.delegate = delegate;
			if (delegate == null) {
				if (pool != null) {
					pool.shutdown();
					pool = null;
				}
			} else if (pool == null) {
				pool = Executors.newFixedThreadPool(2);
			}
		}
	}

	/**
	 * Calculate the fingerprint of a frame synchronously (blocking call)
	 *
	 * NOTE: Use calculateFingerprintAsync to calculate the fingerprint
	 * outside of the main UI thread, otherwise the UI will be blocked
	 * until the calculation finishes.
	 *
	 * @param photoFrame The image frame data from which the fingerprint
	 *                   is calculated.
	 * @return Object containing the fingerprint data and the detected screen
	 * 		   quad. If no quad was detected, it will be null.
	 */
	public MatchingResultEntity calculateFingerprintData(PhotoFrame photoFrame) {
		// The frame image is freed in finally, so it is released even when quad search or
		// fingerprinting throws.
		ImageView frameImage = null;
		try {
			frameImage = new ImageView(photoFrame.getFrameData(), photoFrame.getWidth(), photoFrame.getHeight());
			// A null quad is passed on to fingerprinting rather than ending the call.
			final Quadrangle screenQuad = quadrangleFinder.findScreenQuadrangle(frameImage, photoFrame.getRotations());
			final byte[] fingerprint = calculateFingerprint(frameImage, screenQuad);

			MatchingResultEntity entity = new MatchingResultEntity();
			entity.fingerprint = fingerprint;
			entity.quadrangle = screenQuad;
			return entity;
		} finally {
			if (frameImage != null) {
				frameImage.delete();
			}
		}
	}

	/**
	 * Asynchronously calculate the fingerprint of a frame.
	 * When the processing ends (or an error occurs),
	 * the delegate will be notified on the worker thread.
	 *
	 * @param photoFrame The image frame data from which the fingerprint
	 *                   is calculated.
	 * @param requestId Id for this request. Will be sent back
	 *                  by the delegate when the calculation finishes.
	 *                  Useful for identifying the request on which
	 *                  a result is supplied.
	 */
	public void calculateFingerprintAsync(final PhotoFrame photoFrame, final int requestId) {
		// Requires an earlier setDelegate with a non-null delegate; until then pool is null. Any
		// exception during the calculation is reported as didFailCalculatingFingerprint with the
		// same requestId.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				try {
					S2Log.i(TAG, "Calculating fingerprint for frame ...");
					final MatchingResultEntity matchingResultEntity = calculateFingerprintData(photoFrame);
					synchronized (Matching.this) {
						if (delegate != null) {
							delegate.didCalculateFingerprint(matchingResultEntity, photoFrame, requestId);
						}
					}
				} catch (Exception ex) {
					synchronized (Matching.this) {
						if (delegate != null) {
							delegate.didFailCalculatingFingerprint(requestId);
						}
					}
				}
			}
		});
	}

	/**
	 * Look for a screen edge in a frame. If there's any,
	 * returns the quadrangle that limits it.
	 *
	 * @param frame The image in which the screen quad is searched.
	 * @return The screen quad, if there is any. Otherwise null.
	 */
	public Quadrangle findQuadrangle(PhotoFrame frame) {
		// Freed in finally for the same reason as in calculateFingerprintData.
		ImageView frameImage = null;
		try {
			frameImage = new ImageView(frame.getFrameData(), frame.getWidth(), frame.getHeight());
			return quadrangleFinder.findScreenQuadrangle(frameImage, frame.getRotations());
		} finally {
			if (frameImage != null) {
				frameImage.delete();
			}
		}
	}

	/**
	 * Asynchronously look for a screen edge in a frame.
	 * When the processing ends (or an error occurs),
	 * the delegate will be notified on the main UI thread.
	 *
	 * @param frame The image in which the screen quad is searched.
	 * @param requestId Id for this request. Will be sent back
	 *                  by the delegate when the search finishes.
	 */
	public void findQuadrangleAsync(final PhotoFrame frame, final int requestId) {
		// Same precondition on pool as calculateFingerprintAsync. The search runs on a worker, and
		// both outcomes are posted to the main thread. The delegate is read when the post runs,
		// not when the search ends.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				try {
					S2Log.i(TAG, "Finding quadrangle in frame ...");
					final Quadrangle quadrangle = findQuadrangle(frame);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (Matching.this) {
								if (delegate != null) {
									delegate.didCalculateQuadrangle(quadrangle, frame, requestId);
								}
							}
						}
					});

				} catch (Exception ex) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (Matching.this) {
								if (delegate != null) {
									delegate.didFailCalculatingQuadrangle(requestId);
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Calculate the fingerprint of a frame synchronously (blocking call).
	 *
	 * @param frameImage The image frame data from which the fingerprint
	 *                   is calculated.
	 * @param screenQuad The bounding screen quad. It can be null if not found within the image.
	 * @return The fingerprint data.
	 */
	private byte[] calculateFingerprint(ImageView frameImage, Quadrangle screenQuad) {

		// Settings of detection
		S2Log.i(TAG, "Creating image processor settings...");
		// screenQuad may be null; the settings are built from it either way.
		final ImagePreprocessorSettings detectionSettings = MatchingUtils.newImagePreprocessorSettings(screenQuad);

		// Preprocessing
		S2Log.i(TAG, "Preprocessing image...");
		final ImageView processedImage = imagePreprocessor.preprocessImage(frameImage, detectionSettings);

		// Fingerprinting
		S2Log.i(TAG, "Computing image fingerprint...");
		final ImageFeatures imageFeatures = featuresExtractor.detectAndCompute(processedImage);
		S2Log.i(TAG, "Fingerprint computed, keypoints: " + imageFeatures.getKeypoints().size());

		final byte[] features = imageFeatures.getFeaturesBytes();
		S2Log.i(TAG, "Fingerprint data created, size: " + features.length);
		return features;
	}
}
