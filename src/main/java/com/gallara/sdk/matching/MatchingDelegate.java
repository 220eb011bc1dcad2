package com.gallara.sdk.matching;

import com.gallara.matching.Quadrangle;

/**
 * Observer that will be notified when the calculations
 * requested have finished.
 */
public interface MatchingDelegate {

	/**
	 * Notifies to the delegate the successful
	 * calculation of a query fingerprint.
	 *
	 * @param matchingResult The calculated fingerprint data.
	 * @param frame The frame for which the fingerprint was calculated.
	 * @param requestId The identifier sent in the call to
	 *                  calculateFingerprintAsync
	 */
	void didCalculateFingerprint(MatchingResultEntity matchingResult, PhotoFrame frame, int requestId);


	/**
	 * Notifies to the delegate that a request
	 * to calculate a fingerprint has failed.
	 *
	 * @param requestId Identifier of the failed request.
	 */
	void didFailCalculatingFingerprint(int requestId);

	/**
	 * Notifies to the delegate the successful
	 * search of a screen quad in a frame.
	 *
	 * @param quadrangle The calculated quad.
	 * @param frame The frame in which the quad was calculated.
	 * @param requestId The identifier sent in the call to
	 * findQuadrangleAsync
	 */
	void didCalculateQuadrangle(Quadrangle quadrangle, PhotoFrame frame, int requestId);

	/**
	 * Notifies to the delegate that a request
	 * to find a screen quad has failed.
	 *
	 * @param requestId The identifier of the failed request.
	 */
	void didFailCalculatingQuadrangle(int requestId);
}
