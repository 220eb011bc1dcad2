/*
 * Checks that the SDK's own Gson reads a HAL-style TV search answer into CombinedTvSearchResult,
 * following _links hrefs and _embedded objects into channel and EPG fields. It then checks that
 * one result entry survives a Parcel round trip with its nested credit arrays, and that null hrefs
 * and null ad texts come through as null. Both JSON inputs go through the same Gson instance, so
 * the assertions cover the adapters that instance is configured with rather than a default Gson.
 */
package com.gallara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.gallara.sdk.model.EpgUnit;
import com.gallara.sdk.model.TvChannel;
import com.gallara.sdk.model.snap.CombinedTvSearchResult;
import com.gallara.sdk.model.snap.TvSearchResultEntry;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class TvSearchAnswerTest extends GallaraTest {

    /**
     * One result entry whose channel carries a logo link, a secured live-image link and an
     * embedded EPG unit with commentator and actor credits; the ad list is empty.
     */
    private static final String ANSWER = "{\"requestUuid\":\"r-1\",\"resultEntries\":[{\"score\":0.9,"
            + "\"timestampRef\":1525633200000,\"tvChannel\":{\"id\":5,\"code\":\"tudn\",\"name\":\"TUDN\","
            + "\"_links\":{\"logo\":{\"href\":\"http://127.0.0.1/logo.png\"},"
            + "\"liveImage\":{\"href\":\"http://127.0.0.1/live.jpg\",\"secured\":true}},"
            + "\"_embedded\":{\"epgUnit\":{\"id\":7,\"title\":\"América vs. Chivas\","
            + "\"startTime\":\"2018-05-06T19:00:00Z\",\"credits\":{\"commentator\":[{\"name\":\"Ana\"}],"
            + "\"actor\":[{\"name\":\"Luis\",\"role\":\"Portero\"}]}}}}}],\"adEntries\":[]}";

    @Test
    public void halAdaptersReadATvSearchAnswer() {
        // The Gson that every service of the SDK reads its answers with.
        Gson gson = ReflectionHelpers.getField(GallaraKit.getInstance(), "gson");
        // The answer is read as the combined type, which exposes the request UUID, the result
        // entries and the ad entries.
        CombinedTvSearchResult result = gson.fromJson(ANSWER, CombinedTvSearchResult.class);

        assertEquals("r-1", result.getTvSearchResult().getRequestUuid());
        TvChannel channel = result.getResults().get(0).getTvChannel();
        assertEquals("TUDN", channel.getName());
        assertEquals("http://127.0.0.1/logo.png", channel.getLogo());
        assertEquals("http://127.0.0.1/live.jpg", channel.getLiveImageURL());
        assertTrue(channel.isLiveImageSecured());
        EpgUnit epg = channel.getEpgUnit();
        assertEquals("América vs. Chivas", epg.getTitle());
        // The start time arrives as an ISO-8601 string with a Z suffix, and it must become exactly
        // this millisecond instant, so reading it in the device's local zone would fail here.
        assertEquals(1525633200000L, epg.getStartTime().getTime());

        // The entry goes back to the app inside an Intent, credits and all.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(result.getResults().get(0), 0);
        // The read must start from position zero, where the entry was written.
        parcel.setDataPosition(0);
        // The entry class's loader is used to recreate the nested channel, EPG unit and credit
        // objects.
        TvSearchResultEntry entry = parcel.readParcelable(TvSearchResultEntry.class.getClassLoader());
        assertEquals("Ana", entry.getTvChannel().getEpgUnit().getCredits().getCommentator()[0].getName());
        assertEquals("Portero", entry.getTvChannel().getEpgUnit().getCredits().getActor()[0].getRole());

        // An ad whose texts and a channel whose logo the server leaves null.
        result = gson.fromJson("{\"requestUuid\":\"r-2\",\"resultEntries\":[{\"tvChannel\":{\"id\":6,"
                + "\"_links\":{\"logo\":{\"href\":null}}}}],\"adEntries\":[{\"timeOffset\":15000,\"advertisement\":"
                + "{\"id\":9,\"title\":null,\"description\":null,\"landingPageUrl\":null}}]}", CombinedTvSearchResult.class);
        // A null href must give a null logo, not an exception or an empty string.
        assertNull(result.getResults().get(0).getTvChannel().getLogo());
        // The JSON field timeOffset is read back through getOffset, keeping its value of 15000.
        assertEquals(15000, result.getAdEntries().get(0).getOffset());
        assertNull(result.getAdEntries().get(0).getAdvertisement().getAdvertisementTitle());
    }
}
