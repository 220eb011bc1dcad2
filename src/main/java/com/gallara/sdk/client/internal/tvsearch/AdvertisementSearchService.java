/*
 * Declares a Retrofit POST to ads/search that uploads a raw body and returns a parsed
 * AdvertisementSearchResult.
 */
package com.gallara.sdk.client.internal.tvsearch;

import com.gallara.sdk.model.snap.AdvertisementSearchResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AdvertisementSearchService {

	/**
	 * Content type, Accept and X-Gallara-FingerprintAlgorithm are constant headers; timestamp,
	 * device info and country code are sent as per-call headers.
	 */
	@Headers({
			"X-Gallara-FingerprintAlgorithm: 0",
			"Content-type: application/octet-stream",
			"Accept: application/json"
	})
	@POST("ads/search")
	Call<AdvertisementSearchResult> adSearch(@Header("X-Gallara-Timestamp") long timestamp,
											 @Header("X-Gallara-DeviceInfo") String deviceInfo,
											 @Header("X-Gallara-CountryCode") String countryCode,
											 @Body RequestBody body);
}
