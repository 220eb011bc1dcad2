/*
 * Exercises sign-in and sign-up: a stored token skipping the form, right and wrong credentials
 * against the test server, the progress dialog of a destroyed screen not being used by the next
 * one, and the register endpoint called straight through the Retrofit client. The login helper
 * opens a fresh LoginActivity, fills both fields and clicks the button, and each test then waits
 * for the server's answer itself.
 */
package mx.talrolor.retasfutbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;

import mx.talrolor.retasfutbol.activities.LoginActivity;
import mx.talrolor.retasfutbol.activities.MainActivity;
import mx.talrolor.retasfutbol.utils.misc.User;
import mx.talrolor.retasfutbol.utils.ui.ProgressDialog;
import mx.talrolor.retasfutbol.ws.WebBrige;
import mx.talrolor.retasfutbol.ws.data.TokenResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

public class LoginTest extends RetasTest {

    private LoginActivity login(String email, String password) {
        // A new activity for each call, so no state from an earlier screen is left in the form.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.txt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.txt_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void startShowsTheFormWithoutTokenAndGoesOnWithOne() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Without a stored token the form is shown and no other activity is started.
        assertTrue(activity.findViewById(R.id.bt_login).isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());

        User.token("stored", activity);
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        // A token stored before start sends the screen straight on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodCredentialsStoreTheTokenAndOpenTheMainScreen() {
        LoginActivity activity = login("lucia@retas.example", "gol12345");
        // The token is stored only after the server answers, so the test polls for it.
        waitFor(() -> User.token(activity) != null);

        // The stored token carries a "Bearer " prefix; the part after it is the key under which
        // the server recorded the email.
        String token = User.token(activity).substring("Bearer ".length());
        assertEquals("lucia@retas.example", retas.tokens.get(token));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongCredentialsShowTheServersMessage() {
        LoginActivity activity = login("lucia@retas.example", "offside");
        // A wrong password ends in an alert, so the test polls until one exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Correo o contraseña incorrectos.", shadowOf(dialog).getMessage().toString());
        assertNull(User.token(activity));
        // A failed login stores no token and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theProgressOfAClosedScreenIsNotReusedByTheNext() {
        // The first dialog is shown for an activity that has already gone through pause, stop and
        // destroy.
        ProgressDialog.show(Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy().get(), null);
        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        ProgressDialog.show(next, "Entrando");
        // The dialog's context is a ContextWrapper; its base context must be the new activity, not
        // the destroyed one.
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // Clearing here keeps this dialog from carrying into later tests.
        ProgressDialog.clear();
    }

    @Test
    public void signUpReturnsATokenAndRejectsMismatchedPasswords() throws Exception {
        // execute() makes the register call synchronously, outside any screen; matching passwords
        // give status 201 in the body and an access token.
        Response<TokenResult> created = WebBrige.getClient().postRegister("Mario", "Pérez", "mario@retas.example",
                "portero9", "portero9", "1995-08-02", "M").execute();
        assertEquals(201, created.body().status);
        assertNotNull(created.body().data.access_token);
        // The server keeps the birthdate in the same year-month-day text that was sent.
        assertEquals("1995-08-02", retas.accounts.get("mario@retas.example").get("birthdate"));

        Response<TokenResult> refused = WebBrige.getClient().postRegister("Ana", "Ruiz", "ana@retas.example",
                "portero9", "portero8", "1995-08-02", "F").execute();
        // Mismatched passwords give HTTP 422 with the message in the error body, and no account is
        // created.
        assertEquals(422, refused.code());
        assertTrue(refused.errorBody().string().contains("Las contraseñas no coinciden."));
        assertNull(retas.accounts.get("ana@retas.example"));
    }
}
