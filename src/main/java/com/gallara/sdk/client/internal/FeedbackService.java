/*
 * Retrofit interface with three POST calls that expect no response body. One sends a SnapFeedback
 * as JSON. The other two upload raw image bytes to different paths, with the request UUID and
 * image metadata carried in custom headers. A returned Call sends nothing until the caller
 * executes or enqueues it.
 */
package com.gallara.sdk.client.internal;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FeedbackService {

    /**
     * The SnapFeedback body is converted by the Retrofit instance's configured converter, and the
     * fixed headers declare JSON in both directions.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("tv-search/store-feedback")
    Call<Void> storeSnapFeedback(@Body SnapFeedback feedback);


    /**
     * Width, height and channel count travel as header strings, not numbers; Retrofit omits any
     * header whose argument is null.
     */
    @Headers({
            "Content-Type: application/octet-stream",
            "Accept: application/json"
    })
    @POST("tv-search/upload-image")
    Call<Void> storeSnapImageFromTvSearch(@Header("X-Gallara-RequestUuid") String requestUuid,
                                 @Header("X-Gallara-MimeType") String mimeType,
                                 @Header("X-Gallara-Width") String width,
                                 @Header("X-Gallara-Height") String height,
                                 @Header("X-Gallara-NumChannels") String numChannels,
                                 @Body RequestBody rawBytes);


    /**
     * Same headers and body shape as the TV-search upload; only the path differs.
     */
    @Headers({
            "Content-Type: application/octet-stream",
            "Accept: application/json"
    })
    @POST("ads/search/upload-image")
    Call<Void> storeSnapImageFromAdSearch(@Header("X-Gallara-RequestUuid") String requestUuid,
                                 @Header("X-Gallara-MimeType") String mimeType,
                                 @Header("X-Gallara-Width") String width,
                                 @Header("X-Gallara-Height") String height,
                                 @Header("X-Gallara-NumChannels") String numChannels,
                                 @Body RequestBody rawBytes);



}
