/*
 * Runs the search screen inside the host app: getIntentForContext packs a SnapConfiguration and
 * optional styling extras into a launch Intent, and onCreate installs a SnapFragment as the
 * content view once the camera permission is held. If the permission is missing, onCreate requests
 * it, and onRequestPermissionsResult then either installs the fragment on a grant or shows a
 * message and finishes on a refusal.
 */
package com.gallara.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.gallara.sdk.client.R;
import com.gallara.sdk.model.SnapConfiguration;
import com.gallara.sdk.ui.internal.SnapFragment;

/**
 * An easy to use Activity to perform Gallara search operations within your application.
 * <p>
 * As long as a valid {@link SnapConfiguration} can be provided, this Activity can be launched anywhere within your
 * application using an Intent created by <code>getIntentForContext()</code>.
 * </p>
 * <p>
 * It contains a Down/Up arrow meant to be used to cancel the search operation.
 * </p>
 * <p>
 * The camera permission is requested when missing; if it is denied, the Activity finishes.
 * </p>
 */
public class SnapActivity extends AppCompatActivity {
    /**
     * Request code sent with the camera request; onRequestPermissionsResult acts only on answers
     * carrying this value and ignores any other code.
     */
    private final static int PRR_CAMERA = 1;

    public SnapActivity() {
    }

    /**
     * Delegates to the full overload with -1 as the button drawable and null as the tint color, so
     * neither of those extras ends up in the Intent.
     */
    public static Intent getIntentForContext(Context context,
                                             SnapConfiguration snapConfiguration,
                                             Class snapResultsItemConfiguratorClass) {
        return getIntentForContext(context, snapConfiguration, -1, null,
                snapResultsItemConfiguratorClass);
    }

    public static Intent getIntentForContext(Context context,
                                             SnapConfiguration snapConfiguration,
                                             int customSnapButtonDrawable,
                                             String customTintColor,
                                             Class snapResultsItemConfiguratorClass) {
        Intent intent = new Intent(context, SnapActivity.class);
        // The configuration is always put, even when null, while the optional extras below are put
        // only when set (-1 and null mean unset), so a reader can tell absence from a value; the
        // keys must match wherever the extras are read.
        intent.putExtra("configuration", snapConfiguration);
        if (customSnapButtonDrawable != -1) {
            intent.putExtra("custom_snap_button_drawable", customSnapButtonDrawable);
        }
        if (customTintColor != null) {
            intent.putExtra("custom_tint_color", customTintColor);
        }
        if (snapResultsItemConfiguratorClass != null) {
            intent.putExtra("snap_results_item_configuration_class", snapResultsItemConfiguratorClass);
        }
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PRR_CAMERA:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // refusal: the user sees a message and the Activity closes.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startSnapping();
                } else {
                    Toast.makeText(this, R.string.gallara_user_denied_camera_use, Toast.LENGTH_LONG).show();
                    finish();
                }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button; returning true reports the event as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Themes without an action bar make this null, so the Up arrow is only set up when one
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            startSnapping();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PRR_CAMERA);
        }
    }

    protected void startSnapping() {
        // Each call puts a new SnapFragment in the content view, replacing any fragment already
        // there; commitAllowingStateLoss avoids the IllegalStateException a plain commit throws
        // once the Activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SnapFragment())
                .commitAllowingStateLoss();
    }

}
