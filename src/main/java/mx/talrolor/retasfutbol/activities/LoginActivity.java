/*
 * Signs a user in by email and password. The button posts both through WebBrige's client, and
 * login reads the answer from the body, or else parses it from the error body. A success stores
 * the access token through User and opens MainActivity; any other answer shows the server's
 * messages in a dialog. A progress dialog covers the request and is cleared at the start of both
 * callbacks' paths, before any dialog or activity appears.
 */
package mx.talrolor.retasfutbol.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import java.io.IOException;

import mx.talrolor.retasfutbol.R;
import mx.talrolor.retasfutbol.utils.misc.User;
import mx.talrolor.retasfutbol.utils.ui.ProgressDialog;
import mx.talrolor.retasfutbol.ws.WebBrige;
import mx.talrolor.retasfutbol.ws.data.TokenResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. With a stored token it goes straight on to MainActivity; it stays beneath it, so a
 * log-out, which finishes MainActivity, comes back to this form.
 */
public class LoginActivity extends AppCompatActivity {

    EditText txtEmail;
    EditText txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        txtEmail = (EditText) findViewById(R.id.txt_email);
        txtPassword = (EditText) findViewById(R.id.txt_password);

        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLogin();
            }
        });

        // Any non-null stored token counts here; it is not checked against the server before
        // MainActivity opens.
        if (User.token(this) != null) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    public void clickLogin() {
        ProgressDialog.show(this, null);

        // The call is queued, so the callbacks run later; Retrofit on Android delivers them on the
        // main thread, which lets login and alert touch views and dialogs.
        WebBrige.getClient().postLogin(txtEmail.getText().toString(), txtPassword.getText().toString()).enqueue(new Callback<TokenResult>() {
            @Override
            public void onResponse(@NonNull Call<TokenResult> call, @NonNull Response<TokenResult> response) {
                login(response);
            }

            @Override
            public void onFailure(@NonNull Call<TokenResult> call, @NonNull Throwable t) {
                ProgressDialog.clear();
                alert(t.getMessage());
            }
        });
    }

    protected void login(Response<TokenResult> response) {
        ProgressDialog.clear();

        // An unsuccessful response carries no parsed body, so the same TokenResult shape is read
        // from the error body instead, which lets a status such as 401 with a JSON message reach
        // the alert below.
        TokenResult data = response.body();
        if (data == null) {
            String r = null;
            try {
                r = response.errorBody().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // When the error body cannot be read, r stays null and Gson returns null for it, so
            // the method ends with only the progress dialog cleared.
            data = new Gson().fromJson(r, TokenResult.class);
            if (data == null) {
                return;
            }
        }

        // Both 200 and 201 count as success, and only with a data object; any other status, or a
        // missing data object, shows the message list joined one entry per line.
        if ((data.status == 201 || data.status == 200) && data.data != null) {
            User.token(data.data.access_token, this);
            startActivity(new Intent(this, MainActivity.class));
        } else {
            alert(TextUtils.join("\n", data.message));
        }
    }

    protected void alert(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_error)
                .setMessage(message)
                .setPositiveButton(R.string.txt_close, null)
                .show();
    }
}
