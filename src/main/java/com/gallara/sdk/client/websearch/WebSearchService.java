/*
 * Declares three Retrofit GETs under web-search/ that return RxJava Observables of a
 * WebSearchResponse typed by result kind: images, sites or videos. Each takes the same six query
 * parameters, so a caller can switch search kinds without changing its arguments.
 */
package com.gallara.sdk.client.websearch;

import com.gallara.sdk.model.websearch.WebSearchImageResult;
import com.gallara.sdk.model.websearch.WebSearchResponse;
import com.gallara.sdk.model.websearch.WebSearchSiteResult;
import com.gallara.sdk.model.websearch.WebSearchVideoResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Service for WebSearch operations.
 */
public interface WebSearchService {

	/**
	 * Every argument becomes a query parameter. timestampRef, page and size are primitives and so
	 * are always sent, while Retrofit leaves out a null String argument.
	 */
	@GET("web-search/image")
	Observable<WebSearchResponse<WebSearchImageResult>> searchImages(@Query("term") String term,
							 @Query("locale") String locale,
							 @Query("tvChannelCode") String tvChannelCode,
							 @Query("timestampRef") long timestampRef,
							 @Query("page") int page,
							 @Query("size") int size);

	@GET("web-search/web")
	Observable<WebSearchResponse<WebSearchSiteResult>> searchSites(@Query("term") String term,
							@Query("locale") String locale,
							@Query("tvChannelCode") String tvChannelCode,
							@Query("timestampRef") long timestampRef,
							@Query("page") int page,
							@Query("size") int size);

	@GET("web-search/video")
	Observable<WebSearchResponse<WebSearchVideoResult>> searchVideos(@Query("term") String term,
							@Query("locale") String locale,
							@Query("tvChannelCode") String tvChannelCode,
							@Query("timestampRef") long timestampRef,
							@Query("page") int page,
							@Query("size") int size);
}
