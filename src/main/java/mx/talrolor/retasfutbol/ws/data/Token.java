/*
 * Holds the access token string, the only field of a token payload.
 */
package mx.talrolor.retasfutbol.ws.data;

public class Token {

	public String access_token;

}
