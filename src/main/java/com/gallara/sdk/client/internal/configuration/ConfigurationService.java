/*
 * Declares a Retrofit GET of customers/me that returns the raw body as an untyped Gson JsonObject.
 */
package com.gallara.sdk.client.internal.configuration;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ConfigurationService {

	@GET("customers/me")
	@Headers("Accept: application/json")
	Call<JsonObject> getConfiguration();
}
