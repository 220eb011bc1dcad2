package mx.talrolor.retasfutbol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import mx.talrolor.retasfutbol.activities.MainActivity;
import mx.talrolor.retasfutbol.activities.news.NewsDetailsActivity;
import mx.talrolor.retasfutbol.utils.misc.Permissions;
import mx.talrolor.retasfutbol.utils.misc.User;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends RetasTest {

    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void openMain() {
        retas.tokens.put("home-token", "lucia@retas.example");
        User.token("home-token", RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> activity.findViewById(R.id.web_view_1) != null && activity.findViewById(R.id.bt_wallet_ticket_1) != null);
        drawer = (DrawerLayout) activity.findViewById(R.id.rl_profile).getParent();
    }

    private WebView web(int section, int id) {
        return (WebView) activity.findViewById(section).findViewById(id);
    }

    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // The drawers slide as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void theBarSwitchesTheSections() {
        click(R.id.bt_news);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_news).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_stats).getVisibility());

        click(R.id.bt_wallet);
        assertTrue(drawer.isDrawerVisible(activity.findViewById(R.id.rl_wallet)));
        assertFalse(drawer.isDrawerVisible(activity.findViewById(R.id.rl_profile)));

        click(R.id.bt_profile);
        assertTrue(drawer.isDrawerVisible(activity.findViewById(R.id.rl_profile)));

        click(R.id.bt_stats);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_stats).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_news).getVisibility());
        assertFalse(drawer.isDrawerVisible(activity.findViewById(R.id.rl_profile)));
    }

    @Test
    public void aMatchLinkOpensItsDetailsTabsLoadItsPagesAndBackReturns() {
        WebView stats = web(R.id.fl_stats, R.id.web_view);
        assertEquals("http://sportsite.example/estadisticas/", loaded(stats));

        shadowOf(stats).getWebViewClient().shouldOverrideUrlLoading(stats, "redirect://stats?match_id=42");
        waitFor(() -> activity.findViewById(R.id.bt_back) != null);
        WebView details = web(R.id.fl_stats, R.id.web_view);
        assertEquals("http://sportsite.example/estadisticas/headToHead.php?matchId=42", loaded(details));

        click(R.id.bt_stats_wallet_3);
        assertEquals("http://sportsite.example/estadisticas/odds.php?matchId=42", loaded(details));

        click(R.id.bt_back);
        waitFor(() -> activity.findViewById(R.id.bt_get_tickets) != null);
        assertNull(activity.findViewById(R.id.bt_back));

        click(R.id.bt_get_tickets);
        assertTrue(drawer.isDrawerVisible(activity.findViewById(R.id.rl_wallet)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_wallet_tickets).getVisibility());
    }

    @Test
    public void newsTabsSetTheHeaderAndLoadTheirLeagueAndALinkOpensTheDetails() {
        TextView header = (TextView) activity.findViewById(R.id.txt_header_1);
        WebView league = web(R.id.fl_news, R.id.web_view_1);
        assertEquals("La Liga", header.getText().toString());
        assertEquals("http://sportsite.example/noticias/?keywords=futbol,la+liga", loaded(league));

        click(R.id.bt_news_3);
        assertEquals("Champions League", header.getText().toString());
        assertEquals("http://sportsite.example/noticias/?keywords=futbol,champions+league", loaded(league));

        WebView worldCup = web(R.id.fl_news, R.id.web_view_2);
        shadowOf(worldCup).getWebViewClient().shouldOverrideUrlLoading(worldCup,
                "redirect://news?url=" + Uri.encode("http://sportsite.example/noticias/nota/7"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());

        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, next).setup().get();
        WebView page = (WebView) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://sportsite.example/noticias/nota/7", loaded(page));
    }

    @Test
    public void walletTabsSwitchPanelsAndATicketOpensACustomTab() {
        click(R.id.bt_tab_wallet_2);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_wallet_tickets).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_cooming).getVisibility());

        click(R.id.bt_tab_wallet_1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_wallet_tickets).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_cooming).getVisibility());

        click(R.id.bt_wallet_ticket_2);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertTrue(tab.getDataString().startsWith("https://www.stubhub.com.mx/boletos-liga-mx/"));
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void theMissingPermissionsAreAskedOnStartAndNotWhenGranted() {
        String[] all = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        assertArrayEquals(all, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        assertFalse(Permissions.check(activity));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(all);
        assertTrue(Permissions.check(activity));
    }
}
