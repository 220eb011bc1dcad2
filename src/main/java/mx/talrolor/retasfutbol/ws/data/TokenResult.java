/*
 * Response envelope carrying a status code, a message list and an optional Token payload, with
 * keys mapped by Gson.
 */
package mx.talrolor.retasfutbol.ws.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TokenResult {

	@SerializedName("message")
	public ArrayList<String> message;

	@SerializedName("status")
	public int status;

	@SerializedName("data")
	public Token data = null;

}
