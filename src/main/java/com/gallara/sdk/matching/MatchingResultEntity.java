/*
 * Pairs a computed fingerprint with the screen quadrangle, which is null when no quad was found.
 */
package com.gallara.sdk.matching;

import com.gallara.matching.Quadrangle;

public class MatchingResultEntity {

    public byte[] fingerprint;

	public Quadrangle quadrangle;
}
