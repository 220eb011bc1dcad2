/*
 * Declares Retrofit calls to the OAuth token endpoint; each posts a form-encoded body and sends
 * the clientId argument unchanged as the Authorization header.
 */
package com.gallara.sdk.client.internal.auth;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthService {

	@FormUrlEncoded
	@POST("oauth/token?grant_type=anonymous")
	Call<AccessToken> getAnonymousAccessToken(@Header("Authorization") String clientId, @Field("device_fingerprint") String deviceFingerprint);

	/**
	 * Exchanges a refresh token for a new AccessToken, sending the same device_fingerprint field
	 * as the anonymous grant.
	 */
	@FormUrlEncoded
	@POST("oauth/token?grant_type=refresh_token")
	Call<AccessToken> refreshAccessToken(@Header("Authorization") String clientId,
										 @Field("refresh_token") String refreshToken,
										 @Field("device_fingerprint") String deviceFingerprint);
}
