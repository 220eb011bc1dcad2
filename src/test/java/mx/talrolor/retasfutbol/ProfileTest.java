/*
 * Tests the profile form inside MainActivity: loading the account into the fields, the validation
 * messages, a save that reaches the server's account map, an account without a birthdate, and
 * signing out. Before each test a copy of the base account is stored under a new email with its
 * own token, so saves and birthdate changes touch only that copy. The sendAndReadAlert helper
 * clears earlier alerts, clicks send and waits for a new alert, so each message read belongs to
 * that click.
 */
package mx.talrolor.retasfutbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mx.talrolor.retasfutbol.activities.MainActivity;
import mx.talrolor.retasfutbol.fragments.ProfileFragment;
import mx.talrolor.retasfutbol.utils.misc.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends RetasTest {

    private MainActivity activity;
    private ProfileFragment profile;

    @Before
    public void openProfile() {
        // A copy keeps the base account's names and birthdate while the email and token below make
        // it a separate account.
        Map<String, String> account = new ConcurrentHashMap<>(retas.accounts.get("lucia@retas.example"));
        account.put("email", "profile@retas.example");
        retas.accounts.put("profile@retas.example", account);
        retas.tokens.put("profile-token", "profile@retas.example");
        User.token("profile-token", RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(MainActivity.class);
        // The wait also needs the email field to show this account, because the fields fill only
        // after the profile has been fetched.
        waitFor(() -> activity.findViewById(R.id.txt_firstname) != null && text(R.id.txt_email).equals("profile@retas.example"));
        // The profile fragment sits in the fl_profile container of the first top-level fragment's
        // child manager.
        profile = (ProfileFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.fl_profile);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private String sendAndReadAlert() {
        // Without the reset, getLatestAlertDialog could return the alert of an earlier send and
        // the wait would pass at once.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.bt_send).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theProfileLoadsIntoTheForm() {
        assertEquals("Lucía", text(R.id.txt_firstname));
        assertEquals("Hernández", text(R.id.txt_lastname));
        assertEquals("17/05/1990", text(R.id.bt_birthdate));
    }

    @Test
    public void eachFormRuleGivesItsMessage() {
        type(R.id.txt_firstname, "Lu");
        type(R.id.txt_lastname, "He");
        type(R.id.txt_email, "lucia@");
        type(R.id.txt_password, "123");
        Calendar young = Calendar.getInstance();
        // Today's day and month with the year minus 17 make the user exactly seventeen, which the
        // form rejects as under age.
        profile.onDateSet(null, young.get(Calendar.YEAR) - 17, young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
        // Every failed rule is reported in one alert, one line each, in the order first name, last
        // name, email, password, age.
        assertEquals("Tu nombre debe tener al menos 3 caracteres.\nTu apellido debe tener al menos 3 caracteres.\n"
                + "Indica un correo válido.\nTu contraseña debe contener al menos 6 caracteres.\nDebes ser mayor de edad.",
                sendAndReadAlert());

        type(R.id.txt_firstname, "Lucía");
        type(R.id.txt_lastname, "Hernández");
        type(R.id.txt_email, "profile@retas.example");
        type(R.id.txt_password, "portero9");
        type(R.id.txt_confirm, "portero8");
        // The month is the zero-based Calendar constant, as onDateSet receives it.
        profile.onDateSet(null, 1990, Calendar.MAY, 17);
        // With every other field valid, only the mismatch between password and confirmation is
        // reported.
        assertEquals("Tus contraseñas no coinciden.", sendAndReadAlert());
    }

    @Test
    public void aSaveReachesTheServerAndThanks() {
        activity.findViewById(R.id.bt_birthdate).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker opens on the year and month of the loaded birthdate.
        assertEquals(1990, picker.getSelectedDay().getYear());
        assertEquals(Calendar.MAY, picker.getSelectedDay().getMonth());
        picker.dismiss();
        profile.onDateSet(null, 1991, Calendar.MARCH, 9);
        // The button shows day, month and year with two-digit day and month, while the server
        // stores year, month and day separated by hyphens, as asserted below.
        assertEquals("09/03/1991", text(R.id.bt_birthdate));
        type(R.id.txt_firstname, "Luisa");
        type(R.id.txt_password, "portero9");
        type(R.id.txt_confirm, "portero9");

        // A successful save shows a thank-you alert, with its own title and message.
        assertEquals("Tus datos han sido actualizados", sendAndReadAlert());
        assertEquals("Gracias", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Luisa", retas.accounts.get("profile@retas.example").get("firstname"));
        assertEquals("1991-03-09", retas.accounts.get("profile@retas.example").get("birthdate"));
        assertEquals("portero9", retas.accounts.get("profile@retas.example").get("password"));
    }

    @Test
    public void aProfileWithoutABirthdateLoads() {
        // An empty birthdate, then none at all.
        for (String birthdate : new String[]{"", null}) {
            // compute stores the empty string on the first pass, and on the second it removes the
            // key because the function returns null, so the account then has no birthdate at all.
            retas.accounts.get("profile@retas.example").compute("birthdate", (key, old) -> birthdate);
            activity = Robolectric.setupActivity(MainActivity.class);
            // A fresh activity is opened on each pass and waits for the profile to be fetched
            // again.
            waitFor(() -> activity.findViewById(R.id.txt_firstname) != null && text(R.id.txt_email).equals("profile@retas.example"));
            assertEquals("Lucía", text(R.id.txt_firstname));
        }
    }

    @Test
    public void logOutClearsTheTokenAndFinishes() {
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.bt_close).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The first click only asks for confirmation; the positive button is what signs out.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);

        assertNull(User.token(activity));
        // After confirming, the token is gone and the activity is finishing.
        assertTrue(activity.isFinishing());
    }
}
