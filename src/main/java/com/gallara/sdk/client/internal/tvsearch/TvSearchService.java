/*
 * Declares three Retrofit POSTs that each send a raw octet-stream body with the same per-call
 * timestamp, device-info and country-code headers and return a CombinedTvSearchResult. Two of them
 * target tv-search and differ only by a constant X-Gallara-SearchAds header. The third targets the
 * near-timestamp path.
 */
package com.gallara.sdk.client.internal.tvsearch;

import com.gallara.sdk.model.snap.CombinedTvSearchResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TvSearchService {

	@Headers({
			"X-Gallara-FingerprintAlgorithm: 0",
			"Content-type: application/octet-stream",
			"Accept: application/json"
	})
	@POST("tv-search")
	Call<CombinedTvSearchResult> tvSearch(@Header("X-Gallara-Timestamp") long timestamp,
														  @Header("X-Gallara-DeviceInfo") String deviceInfo,
														  @Header("X-Gallara-CountryCode") String countryCode,
														  @Body RequestBody body);

	/**
	 * Takes the same headers and body as tvSearch but calls tv-search/near-timestamp; the
	 * timestamp argument still travels only in the X-Gallara-Timestamp header.
	 */
	@Headers({
			"X-Gallara-FingerprintAlgorithm: 0",
			"Content-type: application/octet-stream",
			"Accept: application/json"
	})
	@POST("tv-search/near-timestamp")
	Call<CombinedTvSearchResult> tvSearchNearTimestamp(@Header("X-Gallara-Timestamp") long timestamp,
																	   @Header("X-Gallara-DeviceInfo") String deviceInfo,
																	   @Header("X-Gallara-CountryCode") String countryCode,
																	   @Body RequestBody body);

	/**
	 * Matches tvSearch except for the added X-Gallara-SearchAds: true header, which is the only
	 * thing that tells the two requests apart.
	 */
	@Headers({
			"X-Gallara-FingerprintAlgorithm: 0",
			"Content-type: application/octet-stream",
			"Accept: application/json",
			"X-Gallara-SearchAds: true"
	})
	@POST("tv-search")
	Call<CombinedTvSearchResult> tvSearchWithAdvertisements(@Header("X-Gallara-Timestamp") long timestamp,
																			@Header("X-Gallara-DeviceInfo") String deviceInfo,
																			@Header("X-Gallara-CountryCode") String countryCode,
																			@Body RequestBody body);
}
