/*
 * A Gson-mapped user profile whose fields match the API's JSON keys, plus static helpers. The
 * helpers keep the session token, the first-launch flag and the passport value in the default
 * SharedPreferences. Every stored key gets a "profile_" prefix, and every value is kept as a
 * string.
 */
package mx.talrolor.retasfutbol.utils.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class User {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("lastname")
    @Expose
    public String lastname;

    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("image")
    @Expose
    public String image;

    @SerializedName("cc")
    @Expose
    public String cc;

    @SerializedName("passport")
    @Expose
    public String passport;

    @SerializedName("phone")
    @Expose
    public String phone;

    public static void token(String token, Context context) {
        set("token", token, context);
    }

    /**
     * Returns the saved token with "Bearer " in front, ready for an Authorization header, or null
     * when no token was saved.
     */
    public static String token(Context context) {
        String val = get("token", context);
        return val == null ? null : "Bearer " + val;
    }


    public static void firstTime(boolean firstTime, Context context) {
        set("firstTime", String.valueOf(firstTime), context);
    }

    public static boolean firstTime(Context context) {
        String val = get("firstTime", context);
        // Defaults to true when the flag was never stored; any stored value other than "true"
        // counts as false.
        return val == null ? true : val.equals("true");
    }

    public static void passport(String passport, Context context) {
        set("passport", passport, context);
    }

    public static String passport(Context context) {
        String val = get("passport", context);
        // An unset passport reads as an empty string rather than null.
        return val == null ? "" : val;
    }

    private static void set(String key, String value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Keys become "profile_" plus the key, so "token" is stored as "profile_token"; apply()
        // writes asynchronously.
        editor.putString("profile_" + key, value);
        editor.apply();
    }

    private static String get(String key, Context context) {
        // Reads through getAll() and toString(), so a value stored under the key with a non-string
        // type still comes back as text.
        Object object = PreferenceManager.getDefaultSharedPreferences(context).getAll().get("profile_" + key);
        return object != null ? object.toString() : null;
    }

    /**
     * Removes every entry in the default preferences, not only the "profile_" keys.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(context).getAll().entrySet()) {
            editor.remove(entry.getKey());
        }
        editor.apply();
    }
}
