package com.gallara.sdk.client.internal.time;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Service that returns an absolute timestamp in milliseconds
 * from the server.
 */
public interface TimeService {

	/**
	 * The path is relative, so the Retrofit instance's base URL decides the host.
	 */
	@GET("time")
	Call<ServerTime> serverTime();
}
