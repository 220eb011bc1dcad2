/*
 * Runs the image, site and video searches of the SDK's web search service against fixed data and
 * checks paging, the fields of each result type and an empty result. Each search returns an Rx
 * observable, and toBlocking().first() waits for its first emission, so every search has finished
 * before its assertions run.
 */
package com.gallara.sdk;

import static org.junit.Assert.assertEquals;

import com.gallara.sdk.client.websearch.WebSearchService;
import com.gallara.sdk.model.websearch.WebSearchImageResult;
import com.gallara.sdk.model.websearch.WebSearchResponse;
import com.gallara.sdk.model.websearch.WebSearchResultType;
import com.gallara.sdk.model.websearch.WebSearchSiteResult;
import com.gallara.sdk.model.websearch.WebSearchVideoResult;

import org.junit.Test;

/** The web searches against the list the stand-in holds (stubs/data/gallara/web-search.json). */
public class WebSearchTest extends GallaraTest {

    @Test
    public void eachWebSearchReturnsTheResultsForItsTermPageByPage() {
        WebSearchService service = GallaraKit.getInstance().getWebSearchService();
        // The same timestamp from the kit is passed to every search below.
        long now = GallaraKit.getInstance().getCurrentGallaraTimestamp();

        // The second of two images of "pumas", one a page.
        WebSearchResponse<WebSearchImageResult> images = service.searchImages("pumas", "es_MX", "estadio7", now, 1, 1).toBlocking().first();
        // With page 1 and page size 1, two matches make two pages, and the reported page number is
        // 1, so page numbers count from zero and the single entry is the second image.
        assertEquals(2, images.getPage().getTotalElements());
        assertEquals(2, images.getPage().getTotalPages());
        assertEquals(1, images.getPage().getNumber());
        WebSearchImageResult image = images.getWebSearchEntries().get(0);
        assertEquals("Pumas: la alineación titular", image.getTitle());
        assertEquals("http://fotos.example/pumas-once.jpg", image.getVisitUrl());
        assertEquals(1024, image.getWidth());
        // The resource type is checked as well, so an image result must report the Image type.
        assertEquals(WebSearchResultType.Image, image.getResourceType());

        // Null is passed where the image search passed a string, and page 0 with size 10 is large
        // enough to hold every match for these terms.
        WebSearchResponse<WebSearchSiteResult> sites = service.searchSites("copa", "es_MX", null, now, 0, 10).toBlocking().first();
        assertEquals(1, sites.getWebSearchEntries().size());
        assertEquals("Chivas y Atlas, a la final de Copa", sites.getWebSearchEntries().get(0).getTitle());
        assertEquals("http://noticias.example/copa-final", sites.getWebSearchEntries().get(0).getVisitUrl());

        WebSearchResponse<WebSearchVideoResult> videos = service.searchVideos("goles", "es_MX", null, now, 0, 10).toBlocking().first();
        assertEquals(2, videos.getWebSearchEntries().size());
        // Entries keep the order of the data: the first video's duration and the second video's
        // title are asserted by index.
        assertEquals(312, videos.getWebSearchEntries().get(0).getDuration());
        assertEquals("Chivas vs. Atlas: todos los goles", videos.getWebSearchEntries().get(1).getTitle());
        // A term with no matches must give an empty entry list, not null, because size() is called
        // on it.
        assertEquals(0, service.searchVideos("tenis", "es_MX", null, now, 0, 10).toBlocking().first().getWebSearchEntries().size());
    }
}
