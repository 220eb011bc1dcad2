/*
 * The main screen wires five bottom buttons: four toggle sections of the HomeFragment it places in
 * fl_home, and the fifth opens the Gallara snap screen. onCreate then calls Permissions.check and
 * starts two SDKs: zenbeFen, set up with a listener that logs each event with its level, and
 * GallaraKit, whose refusal of the credentials shows a toast on the UI thread. onResume tells
 * GallaraKit the app resumed, and onActivityResult turns the entry picked on the snap screen into
 * a short toast.
 */
package mx.talrolor.retasfutbol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.gallara.sdk.GallaraKit;
import com.gallara.sdk.GallaraKitListener;
import com.gallara.sdk.model.SnapConfiguration;
import com.gallara.sdk.model.snap.AdvertisementSearchResultEntry;
import com.gallara.sdk.model.snap.SearchResultEntry;
import com.gallara.sdk.model.snap.TvSearchResultEntry;
import com.gallara.sdk.ui.SnapActivity;

import mx.talrolor.retasfutbol.R;
import mx.talrolor.retasfutbol.fragments.HomeFragment;
import mx.talrolor.retasfutbol.utils.misc.Permissions;
import mx.zenbefen.zenbefen.zenbeFen;

/**
 * Hosts HomeFragment; the bar below it switches its sections, and its Snap button finds what the
 * TV the camera sees shows (Gallara SDK).
 */
public class MainActivity extends AppCompatActivity {

    HomeFragment home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A new fragment is placed on every onCreate, and home always points at the one just
        // added, so the four toggle listeners act on the fragment that is showing.
        home = HomeFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home, home).commit();

        findViewById(R.id.bt_stats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home.toggleStats();
            }
        });
        findViewById(R.id.bt_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home.toggleNews();
            }
        });
        findViewById(R.id.bt_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home.toggleWallet();
            }
        });
        findViewById(R.id.bt_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home.toggleProfile();
            }
        });
        findViewById(R.id.bt_snap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snap();
            }
        });

        // Called before either SDK starts; onCreate carries on as soon as it returns.
        Permissions.check(this);

        // zenbeFen SDK: downloads the campaigns, runs the beacon and geofence scanner
        zenbeFen.initialize("rf-2b7e51a9c4", this, new zenbeFen.zenbeFenListener() {
            @Override
            public void zenbeFenEvent(String message, String level) {
                Log.d("zenbeFen", level + ": " + message);
            }
        });
        // start follows initialize, which has already received the key, this context and the
        // logging listener; initializeService then gets the context and a drawable resource, and
        // the location request comes last.
        zenbeFen.start();
        zenbeFen.initializeService(this, R.drawable.ic_notification_icon);
        zenbeFen.requestLocationAlwaysPermission(this);

        // Gallara SDK: token, customer configuration and server time for the Snap button
        GallaraKit.init(getApplicationContext(), GALLARA_CLIENT_ID, GALLARA_CLIENT_SECRET, false, new GallaraKitListener() {
            @Override
            public void gallaraKitDidReceiveInvalidClientIdAndSecret() {
                // The toast is posted to the UI thread because the listener is called by the SDK,
                // and the application context lets it show without depending on this activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.txt_snap_refused, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    // --- Gallara SDK: snap the TV ---

    /** The app's credentials for the Gallara server. */
    public static final String GALLARA_CLIENT_ID = "retas-futbol-android";
    public static final String GALLARA_CLIENT_SECRET = "4d1c9e7a-golazo";

    /**
     * Only needs to match the check in onActivityResult; 7 tells this request apart from any other
     * this activity starts.
     */
    private static final int SNAP_CODE = 7;

    @Override
    protected void onResume() {
        super.onResume();
        // getInstance is reached here only after init has run in onCreate, since onResume always
        // follows onCreate.
        GallaraKit.getInstance().applicationDidResume();
    }

    /** Opens the snap screen for TV channels, sport events and ads. */
    void snap() {
        SnapConfiguration configuration = new SnapConfiguration();
        configuration.setSearchForTvResults(true);
        configuration.setSearchForSportEvents(true);
        configuration.setSearchForAdvertisements(true);
        // The third argument is null; the picked entry comes back through onActivityResult under
        // SNAP_CODE.
        startActivityForResult(SnapActivity.getIntentForContext(this, configuration, null), SNAP_CODE);
    }

    /** Shows the entry picked on the snap screen in a few words. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled snaps and results of other requests return early, so data is only read when
        // the snap screen reported RESULT_OK.
        if (requestCode != SNAP_CODE || resultCode != RESULT_OK) {
            return;
        }
        // With TV results asked for, the SDK searches TV channels and ads, not sport events.
        SearchResultEntry entry = data.getParcelableExtra("selectedEntry");
        String text;
        // Ads show their title through the txt_snap_ad string; every other entry is treated as a
        // TV entry.
        if (entry instanceof AdvertisementSearchResultEntry) {
            text = getString(R.string.txt_snap_ad, ((AdvertisementSearchResultEntry) entry).getAdvertisement().getAdvertisementTitle());
        } else {
            TvSearchResultEntry tv = (TvSearchResultEntry) entry;
            // The channel name alone, or followed by the EPG unit's title after a colon; a channel
            // named "Canal 5" showing "Final" gives "Canal 5: Final".
            text = tv.getTvChannel().getName() + (tv.getEpgUnit() != null ? ": " + tv.getEpgUnit().getTitle() : "");
        }
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
