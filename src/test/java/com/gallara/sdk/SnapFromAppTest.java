/*
 * Drives the app's Snap flow under Robolectric. MainActivity's button starts SnapActivity, a test
 * frame goes to the camera preview, and the search goes to the gallara server object. The tests
 * then check the searches, feedback, uploads and tokens that object recorded. Each test takes the
 * started intent from the shadow activity and delivers a finished screen's result back by hand,
 * innermost screen first. Tests that swap GallaraKit.singleton or change server fields such as
 * clockSkew, tokenSeconds, searchDelay or searchNoContent put them back in a finally block, so
 * later tests see the shared kit and server as before.
 */
package com.gallara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallara.sdk.model.EpgUnit;
import com.gallara.sdk.model.SnapConfiguration;
import com.gallara.sdk.model.snap.AdvertisementSearchResultEntry;
import com.gallara.sdk.model.snap.SearchResult;
import com.gallara.sdk.model.snap.SportEventSearchResultEntry;
import com.gallara.sdk.model.snap.TvSearchResultEntry;
import com.gallara.sdk.model.sports.SportEvent;
import com.gallara.sdk.ui.SnapActivity;
import com.gallara.sdk.ui.internal.DefaultSnapResultItemConfigurator;
import com.gallara.sdk.ui.internal.SnapResultsActivity;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import mx.talrolor.retasfutbol.R;
import mx.talrolor.retasfutbol.activities.MainActivity;
import mx.talrolor.retasfutbol.utils.misc.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.GallaraServer;

/**
 * The app's Snap button against the Gallara stand-in: Cancha TV shows the picture "cancha",
 * Estadio 7 and Tribuna HD both show "partido" (with a match on air all day), and two ads share
 * the picture "refresco-15".
 */
public class SnapFromAppTest extends GallaraTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private Intent snapIntent;
    private Intent resultsIntent;

    @Before
    public void openMain() {
        // Registers snap-token in the retas token map and saves it as the app user's token before
        // MainActivity is built.
        retas.tokens.put("snap-token", "lucia@retas.example");
        User.token("snap-token", app);
        // Granted before setupActivity, so any check made while the main screen is created already
        // sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps the app's Snap button and opens the snap screen it asks for. */
    private SnapActivity tapSnapInApp() {
        main.findViewById(R.id.bt_snap).performClick();
        // This intent both builds the snap screen and later identifies the request when its result
        // is handed back to main.
        snapIntent = started(main, SnapActivity.class);
        return openSnapScreen(snapIntent);
    }

    /** The intent the activity started the screen with, for a result (skipping permission requests). */
    private static Intent started(Activity activity, Class<? extends Activity> screen) {
        // A one-element array lets the lambda store what it finds, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains started-for-result intents until one targets the wanted class;
            // others, such as permission requests, are consumed and dropped, so they are not seen
            // again.
            for (ShadowActivity.IntentForResult next; found[0] == null
                    && (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                // Intents without a component are skipped rather than dereferenced.
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Shows the frame and taps Snap on it at once: autosnap then holds back until the tap's search answers. */
    private void snapOn(SnapActivity snap, byte[] frame) {
        show(frame);
        snap.findViewById(R.id.snap).performClick();
    }

    /** Waits for the snap screen to open the results screen, and opens it. */
    private ActivityController<SnapResultsActivity> openResults(SnapActivity snap, int rows) {
        resultsIntent = started(snap, SnapResultsActivity.class);
        // setup runs create, start and resume; the list fills afterwards, hence the wait on its
        // child count.
        ActivityController<SnapResultsActivity> results = Robolectric.buildActivity(SnapResultsActivity.class, resultsIntent).setup();
        RecyclerView list = (RecyclerView) results.get().findViewById(R.id.snap_results);
        // getChildCount counts laid-out rows, so the wait ends only once the rows are on screen,
        // not merely in the adapter.
        waitFor(() -> list.getChildCount() == rows);
        return results;
    }

    private String rowText(ActivityController<SnapResultsActivity> results, int row, int id) {
        RecyclerView list = (RecyclerView) results.get().findViewById(R.id.snap_results);
        // getChildAt counts laid-out children, so row is the nth row on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Hands a finished screen's result to the one that started it, as the system does. */
    private static void returnResult(Activity from, Activity to, Intent request) {
        // The result code and intent are read only once the screen has called finish, when they
        // are set.
        waitFor(from::isFinishing);
        // receiveResult finds the request by the intent that started the screen, so the intent
        // passed must be the one started returned.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The image loaders running: each Picasso has one dispatcher thread. */
    private static long imageLoaders() {
        // Counting threads by name shows whether a new Picasso was built, for example by
        // recreating the results screen.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    private static JsonObject feedback(String requestUuid) {
        // Feedback arrives on its own schedule, so the wait comes first; findFirst then takes the
        // earliest feedback recorded for that request.
        waitFor(() -> gallara.feedback.stream().anyMatch(f -> f.get("requestUuid").getAsString().equals(requestUuid)));
        return gallara.feedback.stream().filter(f -> f.get("requestUuid").getAsString().equals(requestUuid)).findFirst().get();
    }

    @Test
    public void startGetsATokenTheConfigurationAndTheServerTimeAndARefusalIsShown() {
        // The shared kit is set aside and restored in the outer finally, so the tests that follow
        // reuse it.
        GallaraKit before = GallaraKit.singleton;
        // The server's clock runs 90 s ahead; the kit's timestamp must then be within 2 s of local
        // time plus 90000 ms, e.g. local 1000000 gives 1090000 plus or minus 2000.
        gallara.clockSkew = 90000;
        try {
            // With the singleton cleared, the kit read next is the one built during this
            // MainActivity setup.
            GallaraKit.singleton = null;
            Robolectric.setupActivity(MainActivity.class);
            GallaraKit kit = GallaraKit.getInstance();
            waitFor(() -> kit.getCustomerConfiguration() != null
                    && Math.abs(kit.getCurrentGallaraTimestamp() - System.currentTimeMillis() - 90000) < 2000);
            String token = ((GallaraAuthenticator) ReflectionHelpers.getField(kit, "authenticator")).getToken().getAuthorization();
            // The server maps each token it issued to a client id; stripping the "bearer " prefix
            // gives the key.
            assertEquals(MainActivity.GALLARA_CLIENT_ID, gallara.tokens.get(token.substring("bearer ".length())));
            assertTrue(kit.getCustomerConfiguration().getBoolean("tvSearchUploadEnabled", false));

            // The server no longer knows the app's credentials.
            JsonObject client = gallara.clients.remove(MainActivity.GALLARA_CLIENT_ID);
            GallaraKit.singleton = null;
            try {
                // A fresh kit whose credentials the server rejects must end in the refusal toast.
                Robolectric.setupActivity(MainActivity.class);
                waitFor(() -> app.getString(R.string.txt_snap_refused).equals(ShadowToast.getTextOfLatestToast()));
            } finally {
                // The client entry goes back even if the wait fails, so the server still knows the
                // app in later tests.
                gallara.clients.put(MainActivity.GALLARA_CLIENT_ID, client);
            }
        } finally {
            gallara.clockSkew = 0;
            GallaraKit.singleton = before;
        }
    }

    @Test
    public void aHalfHourTokenLoadsTheConfigurationAndATokenTheServerDropsIsRefreshed() {
        GallaraKit before = GallaraKit.singleton;
        long lifetime = gallara.tokenSeconds;
        // Tokens issued now last 30 minutes; the previous lifetime is restored in finally.
        gallara.tokenSeconds = 30 * 60;
        try {
            GallaraKit.singleton = null;
            Robolectric.setupActivity(MainActivity.class);
            GallaraKit kit = GallaraKit.getInstance();
            waitFor(() -> kit.getCustomerConfiguration() != null);

            // The server forgets the token, as when it expires: the next call refreshes it.
            GallaraAuthenticator authenticator = ReflectionHelpers.getField(kit, "authenticator");
            String dropped = authenticator.getToken().getAuthorization();
            // With the token gone from the server, the next authorised call cannot use it, and the
            // authenticator must get a new one.
            gallara.tokens.remove(dropped.substring("bearer ".length()));
            // toBlocking().first() waits for the search to complete, so the token has been
            // replaced by the time it is compared.
            kit.getWebSearchService().searchSites("copa", "es_MX", null, kit.getCurrentGallaraTimestamp(), 0, 10).toBlocking().first();
            assertNotEquals(dropped, authenticator.getToken().getAuthorization());
        } finally {
            gallara.tokenSeconds = lifetime;
            GallaraKit.singleton = before;
        }
    }

    @Test
    public void aTapOnSnapReturnsTheChannelOnTheTvToTheAppWithItsFeedbackAndFrame() throws IOException {
        SnapActivity snap = tapSnapInApp();
        snapOn(snap, frame("cancha"));
        // Delivering the snap screen's result to main is what leads to the toast checked below.
        returnResult(snap, main, snapIntent);

        Intent data = shadowOf(snap).getResultIntent();
        SearchResult result = data.getParcelableExtra("result");
        TvSearchResultEntry entry = data.getParcelableExtra("selectedEntry");
        assertEquals(1, result.getTvSearchResult().getResults().size());
        assertEquals("Cancha TV", entry.getTvChannel().getName());
        EpgUnit epg = entry.getEpgUnit();
        // The entry's reference time must fall inside the programme it names, start inclusive and
        // end exclusive.
        assertTrue(epg.getStartTime().getTime() <= entry.getTimestampRef() && entry.getTimestampRef() < epg.getEndTime().getTime());
        assertEquals("Cancha TV: " + epg.getTitle(), ShadowToast.getTextOfLatestToast());
        String uuid = result.getTvSearchResult().getRequestUuid();
        // The server records each search's path by request uuid; a tap is expected to use
        // /tv-search with ads.
        assertEquals("/tv-search with ads", gallara.searches.get(uuid));

        JsonObject picked = feedback(uuid).getAsJsonObject("selectedResultEntry");
        assertEquals("cancha", picked.get("tvChannelCode").getAsString());
        assertEquals(entry.getTimestampRef(), picked.get("timestampRef").getAsLong());
        // The frame upload can arrive after the result and the feedback, so it is awaited
        // separately.
        waitFor(() -> gallara.uploads.containsKey(uuid));
        GallaraServer.Upload upload = gallara.uploads.get(uuid);
        assertEquals("application/webp", upload.mimeType);
        // Width 240 and height 320: the uploaded image is the upright frame, turned from the
        // sensor's 320 x 240.
        assertEquals("240", upload.width);
        assertEquals("320", upload.height);
    }

    @Test
    public void autosnapReturnsTheChannelWithoutATap() throws IOException {
        SnapActivity snap = tapSnapInApp();
        byte[] frame = frame("cancha");
        // Frames keep coming, as from a live camera, until autosnap finishes the screen without a
        // tap.
        waitFor(() -> {
            show(frame);
            return snap.isFinishing();
        });
        returnResult(snap, main, snapIntent);

        SearchResult result = shadowOf(snap).getResultIntent().getParcelableExtra("result");
        // Autosnap is expected to use the near-timestamp search, unlike a tap.
        assertEquals("/tv-search/near-timestamp", gallara.searches.get(result.getTvSearchResult().getRequestUuid()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cancha TV: "));
    }

    @Test
    public void aFrameOfTwoChannelsListsThemAndThePickedOneReturnsToTheApp() throws IOException {
        SnapActivity snap = tapSnapInApp();
        snapOn(snap, frame("partido"));
        // Two matching channels open the results list instead of returning at once.
        ActivityController<SnapResultsActivity> results = openResults(snap, 2);

        // Turning the phone shows the list again with the image loaders it had, and sends no feedback.
        long loaders = imageLoaders();
        // recreate builds a new activity from the same intent, as a rotation does; the loader
        // count must not grow.
        results.recreate();
        waitFor(() -> ((RecyclerView) results.get().findViewById(R.id.snap_results)).getChildCount() == 2);
        assertEquals(loaders, imageLoaders());

        List<TvSearchResultEntry> entries = ((SearchResult) resultsIntent.getParcelableExtra("result")).getTvSearchResult().getResults();
        assertEquals("Estadio 7", entries.get(0).getTvChannel().getName());
        assertEquals("Tribuna HD", entries.get(1).getTvChannel().getName());
        for (int row = 0; row < 2; row++) {
            assertEquals(entries.get(row).getEpgUnit().getTitle(), rowText(results, row, R.id.title));
        }

        ((RecyclerView) results.get().findViewById(R.id.snap_results)).getChildAt(1).performClick();
        returnResult(results.get(), snap, resultsIntent);
        returnResult(snap, main, snapIntent);
        assertEquals("Tribuna HD: " + entries.get(1).getEpgUnit().getTitle(), ShadowToast.getTextOfLatestToast());
        String uuid = ((SearchResult) resultsIntent.getParcelableExtra("result")).getTvSearchResult().getRequestUuid();
        assertEquals("tribuna", feedback(uuid).getAsJsonObject("selectedResultEntry").get("tvChannelCode").getAsString());
    }

    @Test
    public void adRowsAreListedAndLeavingThemSendsTheCancelFeedback() throws IOException {
        SnapActivity snap = tapSnapInApp();
        snapOn(snap, frame("refresco-15"));
        ActivityController<SnapResultsActivity> results = openResults(snap, 2);

        SearchResult result = resultsIntent.getParcelableExtra("result");
        List<AdvertisementSearchResultEntry> ads = result.getAdvertisementSearchResult().getResults();
        // The two ads share a picture at different points: 15000 ms into the 30 s ad and 0 ms into
        // the 15 s one.
        assertEquals(15000, ads.get(0).getOffset());
        assertEquals(0, ads.get(1).getOffset());
        assertEquals("Refresco Gol, 30 s", rowText(results, 0, R.id.title));
        assertEquals("Refresco Gol, 15 s", rowText(results, 1, R.id.title));
        assertEquals("http://refrescogol.example/corto", rowText(results, 1, R.id.description));

        // Back, then pause, stop and destroy, mimic the user leaving the list; the feedback for
        // the ad request must then carry no selection.
        results.get().onBackPressed();
        results.pause().stop().destroy();
        JsonObject cancelled = feedback(result.getAdvertisementSearchResult().getRequestUuid());
        assertFalse(cancelled.has("selectedAdEntry") || cancelled.has("selectedResultEntry"));
        // Leaving the list does not close the snap screen, so the user can snap again.
        assertFalse(snap.isFinishing());
    }

    @Test
    public void anAdAloneReturnsToTheAppWithItsFeedback() throws IOException {
        SnapActivity snap = tapSnapInApp();
        snapOn(snap, frame("refresco-0"));
        returnResult(snap, main, snapIntent);

        // A single ad returns to the app without a list.
        assertEquals("Anuncio: Refresco Gol, 30 s", ShadowToast.getTextOfLatestToast());
        SearchResult result = shadowOf(snap).getResultIntent().getParcelableExtra("result");
        JsonObject picked = feedback(result.getAdvertisementSearchResult().getRequestUuid()).getAsJsonObject("selectedAdEntry");
        assertEquals("501", picked.get("advertisementId").getAsString());
        assertEquals(0, picked.get("timeOffset").getAsLong());
    }

    @Test
    public void sportEventRowsShowTheirMatches() throws IOException {
        // Another configuration than the app's: sport events alone.
        SnapConfiguration configuration = new SnapConfiguration();
        configuration.setSearchForSportEvents(true);
        // The snap screen is opened directly with this configuration and DarkResults instead of
        // through the app's button.
        SnapActivity snap = openSnapScreen(SnapActivity.getIntentForContext(app, configuration, DarkResults.class));
        snapOn(snap, frame("partido"));
        ActivityController<SnapResultsActivity> results = openResults(snap, 2);
        // DarkResults' colour must reach the list's background.
        assertEquals(Color.BLACK, ((ColorDrawable) results.get().findViewById(R.id.snap_results).getBackground()).getColor());

        SearchResult result = resultsIntent.getParcelableExtra("result");
        assertEquals("/tv-search/sport", gallara.searches.get(result.getSportEventSearchResult().getRequestUuid()));
        for (int row = 0; row < 2; row++) {
            SportEventSearchResultEntry entry = result.getSportEventSearchResult().getResults().get(row);
            SportEvent match = entry.getSportEvent();
            assertTrue(match.getStartTime().getTime() <= entry.getTimestampRef() && entry.getTimestampRef() < match.getEndTime().getTime());
            String title = rowText(results, row, R.id.title);
            // Each title is the sport and tournament, a line break, then the two competitors in
            // order.
            assertTrue(title.startsWith("Fútbol - " + match.getTournament() + "\n"));
            assertTrue(title.endsWith(match.getCompetitors().get(0).getName() + " - " + match.getCompetitors().get(1).getName()));
        }
    }

    /** The app's look of the results with a black background. */
    public static class DarkResults extends DefaultSnapResultItemConfigurator {
        /**
         * Returns a colour resource id, which the results screen resolves for the list background.
         */
        @Override
        public int getSnapResultsBackgroundColorResourceId() {
            return android.R.color.black;
        }
    }

    @Test
    public void anEmptyAnswerEndsTheSnapAndAnAnswerAfterTheUserLeftIsDropped() throws IOException, InterruptedException {
        SnapActivity snap = tapSnapInApp();
        // While the flag is set, the server answers searches with no content; it is cleared in
        // finally.
        gallara.searchNoContent = true;
        try {
            int searched = gallara.searches.size();
            snapOn(snap, frame("cancha"));
            // Done once the search has reached the server and the progress is hidden again, with
            // the screen left open.
            waitFor(() -> gallara.searches.size() > searched && snap.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        } finally {
            gallara.searchNoContent = false;
        }

        // Each answer is held back 1000 ms, long enough to stop and restart the screen before it
        // arrives.
        gallara.searchDelay = 1000;
        try {
            int searched = gallara.searches.size();
            snapOn(snap, frame("cancha"));
            // Polls until the server has the search, so the stop falls while its answer is
            // pending.
            while (gallara.searches.size() == searched) {
                Thread.sleep(10);
            }
            // The user leaves before the search's progress shows, and is back before its answer.
            Fragment fragment = snap.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // Calling the fragment's onStop and onStart directly mimics leaving and returning
            // without the activity's lifecycle.
            fragment.onStop();
            waitFor(() -> true);
            fragment.onStart();
            // Sleeping past the 1000 ms delay lets the late answer arrive; the screen must not
            // finish because of it.
            Thread.sleep(1500);
            waitFor(() -> true);
        } finally {
            gallara.searchDelay = 0;
        }
        assertFalse(snap.isFinishing());
    }

    @Test
    public void aFrameOfNoChannelSaysSo() {
        SnapActivity snap = tapSnapInApp();
        // A seeded block picture rather than a channel's picture, for which the toast below
        // expects no channel found.
        snapOn(snap, frame(320, 240, new Rect(60, 50, 260, 170), 9));
        waitFor(() -> app.getString(R.string.gallara_no_channel_found).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(snap.isFinishing());
    }

    @Test
    public void anUnreachableServerGivesTheConnectionError() throws IOException {
        GallaraKit live = GallaraKit.singleton;
        // Binding a socket on port 0 and closing it at once gives a local port where, most likely,
        // nothing listens, so connections to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gallara.endpoint", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // A kit built directly rather than through init, after the endpoint property is set; the
        // shared kit is restored in finally.
        GallaraKit.singleton = new GallaraKit(app, MainActivity.GALLARA_CLIENT_ID, MainActivity.GALLARA_CLIENT_SECRET, false, null);
        try {
            SnapActivity snap = tapSnapInApp();
            snapOn(snap, frame("cancha"));
            waitFor(() -> app.getString(R.string.gallara_connection_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            GallaraKit.singleton = live;
        }
    }
}
