/*
 * Response envelope pairing a status code and message list with an optional Profile payload, its
 * keys mapped by Gson.
 */
package mx.talrolor.retasfutbol.ws.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProfileResult {

    @SerializedName("message")
    public ArrayList<String> message;

    @SerializedName("status")
    public int status;

    @SerializedName("data")
    public Profile data = null;

}
