/*
 * Lets the signed-in user view and edit their profile and sign out. On creation it fetches the
 * profile with the stored token. Both that fetch and the later save go through profile(), which
 * fills the form from the server's answer. clickSend validates the form locally and posts only
 * when the checks pass. birthdate is one Calendar written by both the date picker and the server
 * response. clickClose clears the token and finishes the activity.
 */
package mx.talrolor.retasfutbol.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import mx.talrolor.retasfutbol.R;
import mx.talrolor.retasfutbol.utils.misc.User;
import mx.talrolor.retasfutbol.utils.ui.ProgressDialog;
import mx.talrolor.retasfutbol.ws.WebBrige;
import mx.talrolor.retasfutbol.ws.data.ProfileResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends SectionFragment implements DatePickerDialog.OnDateSetListener {

    RelativeLayout view;

    Button btBirthdate;

    EditText txtFirstName;
    EditText txtLastName;
    EditText txtEmail;
    EditText txtPassword;
    EditText txtConfirm;

    /**
     * Null until the picker is opened or the server returns a date. While it is null, the age
     * check is skipped and an empty birthday string is sent.
     */
    Calendar birthdate;

    /**
     * False until the first successful profile response. This lets the initial load fill the form
     * silently, while later successful responses after a save show the thanks alert.
     */
    boolean loaded = false;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_profile, container, false);

        txtFirstName = (EditText) view.findViewById(R.id.txt_firstname);
        txtLastName = (EditText) view.findViewById(R.id.txt_lastname);
        txtEmail = (EditText) view.findViewById(R.id.txt_email);
        txtPassword = (EditText) view.findViewById(R.id.txt_password);
        txtConfirm = (EditText) view.findViewById(R.id.txt_confirm);

        btBirthdate = (Button) view.findViewById(R.id.bt_birthdate);

        // Both the success and failure paths clear the progress dialog, through profile() or
        // directly.
        WebBrige.getClient().getProfile(User.token(getActivity())).enqueue(new Callback<ProfileResult>() {
            @Override
            public void onResponse(Call<ProfileResult> call, Response<ProfileResult> response) {
                profile(response);
            }
            @Override
            public void onFailure(Call<ProfileResult> call, Throwable t) {
                ProgressDialog.clear();
            }
        });

        btBirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBirthdate(v);
            }
        });
        view.findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSend(v);
            }
        });
        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClose(v);
            }
        });

        return view;
    }

    public void clickClose(View v) {

        // On Lollipop and later the dialog uses the material alert theme; older versions use the
        // default builder.
        AlertDialog.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(getActivity());
        builder.setTitle("¿Quieres cerrar tu sesión?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming passes null as the token and finishes the hosting activity,
                        // which leaves the profile screen.
                        User.token(null, getActivity());

                        getActivity().finish();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    public void clickBirthdate(View v) {

        // Created lazily, so the picker opens on today's date the first time and on the chosen
        // date afterwards; this also ensures birthdate is non-null when onDateSet runs.
        if (birthdate == null) {
            birthdate = Calendar.getInstance();
        }

        DatePickerDialog.newInstance(this, birthdate.get(Calendar.YEAR), birthdate.get(Calendar.MONTH), birthdate.get(Calendar.DAY_OF_MONTH)).show(getActivity().getFragmentManager(), "Datepickerdialog");

    }
    public void clickSend(View v) {

        // Check the data
        ArrayList<String> errors = new ArrayList<String>();
        // Every check runs and adds its message, so the user sees all problems at once, joined by
        // newlines.
        if (txtFirstName.getText().toString().length() < 3) {
            errors.add("Tu nombre debe tener al menos 3 caracteres.");
        }
        if (txtLastName.getText().toString().length() < 3) {
            errors.add("Tu apellido debe tener al menos 3 caracteres.");
        }
        if (!isValidEmail(txtEmail.getText())) {
            errors.add("Indica un correo válido.");
        }
        final String sPassword = txtPassword.getText().toString();
        // An empty password means "keep the current one": it skips the length rule, and with an
        // empty confirmation it also passes the match check. A short non-empty password such as
        // abc reports only the length error, because the mismatch check is in the else branch.
        if (sPassword.length() < 6 && (sPassword.length() != 0)) {
            errors.add("Tu contraseña debe contener al menos 6 caracteres.");
        } else if (!sPassword.equals(txtConfirm.getText().toString())) {
            errors.add("Tus contraseñas no coinciden.");
        }
        if (birthdate != null) {
            Calendar now = Calendar.getInstance();
            // Uses whole years between birthdate and today; anyone under 18 is rejected.
            if ( getDiffYears(birthdate, now) < 18 ) {
                errors.add("Debes ser mayor de edad.");
            }
        }

        if (errors.size() > 0) {
            alert("Error", TextUtils.join("\n", errors));
            return;
        }

        // Shown before the request and cleared in profile() or onFailure.
        ProgressDialog.show(getActivity(), null);

        String birthday = "";
        if (birthdate != null) {
            // Calendar months are zero-based, so one is added; for example, 7 April 1990 becomes
            // 1990-04-07.
            birthday = String.format(Locale.ENGLISH, "%04d-%02d-%02d", birthdate.get(Calendar.YEAR), birthdate.get(Calendar.MONTH) + 1, birthdate.get(Calendar.DAY_OF_MONTH));
        }

        // An empty password is sent as null, and a fixed "M" is sent as the last argument.
        WebBrige.getClient().postProfile(User.token(getActivity()), txtFirstName.getText().toString(), txtLastName.getText().toString(), txtEmail.getText().toString(), sPassword.isEmpty() ? null : sPassword, birthday, "M").enqueue(new Callback<ProfileResult>() {
            @Override
            public void onResponse(@NonNull Call<ProfileResult> call, @NonNull Response<ProfileResult> response) {
                profile(response);
            }

            @Override
            public void onFailure(@NonNull Call<ProfileResult> call, @NonNull Throwable t) {
                ProgressDialog.clear();
                alert(getString(R.string.txt_error), t.getMessage());
            }
        });

    }

    protected void profile(Response<ProfileResult> response) {
        ProgressDialog.clear();

        // Retrofit gives no body for a non-2xx response, so the error body is parsed into the same
        // ProfileResult shape. If reading it fails, r stays null, Gson returns null for it, and
        // the method returns without showing any message.
        ProfileResult data = response.body();
        if (data == null) {
            String r = null;
            try {
                r = response.errorBody().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            data = new Gson().fromJson(r, ProfileResult.class);
            if (data == null) {
                return;
            }
        }

        // Only status 200 or 201 counts as success; any other status shows the server's message
        // lines joined by newlines.
        if (data.status == 201 || data.status == 200) {
            txtFirstName.setText(data.data.firstname);
            txtLastName.setText(data.data.lastname);
            txtEmail.setText(data.data.email);

            if (!TextUtils.isEmpty(data.data.birthdate)) {
                // Expects yyyy-mm-dd with the month shifted for Calendar. For example, 1990-04-07
                // sets (1990, 3, 7) and the button shows 07/04/1990.
                String[] date = data.data.birthdate.split("-");
                birthdate = Calendar.getInstance();
                birthdate.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                btBirthdate.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", birthdate.get(Calendar.DAY_OF_MONTH), birthdate.get(Calendar.MONTH) + 1, birthdate.get(Calendar.YEAR)));
            }

            if (loaded) {
                alert(getString(R.string.txt_thanks), "Tus datos han sido actualizados");
            }
            loaded = true;

        } else {
            alert(getString(R.string.txt_error), TextUtils.join("\n", data.message));
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Whole years from first to last: subtract the years, then take one off if last has not yet
     * reached first's month and day. For example, 2000-06-15 to 2018-06-14 gives 18, then 17, so
     * that user fails the check; on 2018-06-15 the result stays 18.
     */
    public static int getDiffYears(Calendar first, Calendar last) {
        int diff = last.get(Calendar.YEAR) - first.get(Calendar.YEAR);
        if (first.get(Calendar.MONTH) > last.get(Calendar.MONTH) ||
                (first.get(Calendar.MONTH) == last.get(Calendar.MONTH) && first.get(Calendar.DATE) > last.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // birthdate is already non-null because clickBirthdate created it before showing the
        // picker; monthOfYear is zero-based like Calendar, so it is passed straight through.
        birthdate.set(year, monthOfYear, dayOfMonth);
        btBirthdate.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", birthdate.get(Calendar.DAY_OF_MONTH), birthdate.get(Calendar.MONTH) + 1, birthdate.get(Calendar.YEAR)));

    }

}
