package mx.talrolor.retasfutbol.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import mx.talrolor.retasfutbol.R;
import mx.talrolor.retasfutbol.fragments.HomeFragment;
import mx.talrolor.retasfutbol.utils.misc.Permissions;
import mx.zenbefen.zenbefen.zenbeFen;

/**
 * Hosts HomeFragment; the bar below it switches its sections.
 */
public class MainActivity extends AppCompatActivity {

    HomeFragment home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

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

        Permissions.check(this);

        // zenbeFen SDK: downloads the campaigns, runs the beacon and geofence scanner
        zenbeFen.initialize("rf-2b7e51a9c4", this, new zenbeFen.zenbeFenListener() {
            @Override
            public void zenbeFenEvent(String message, String level) {
                Log.d("zenbeFen", level + ": " + message);
            }
        });
        zenbeFen.start();
        zenbeFen.initializeService(this, R.drawable.ic_notification_icon);
        zenbeFen.requestLocationAlwaysPermission(this);
    }
}
