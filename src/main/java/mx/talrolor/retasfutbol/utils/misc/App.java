/*
 * Base API URL. WebBrige reads it only when first building its client, so later changes have no
 * effect.
 */
package mx.talrolor.retasfutbol.utils.misc;

public class App {

    public static String ENDPOINT = "https://beta.sample-app.example/api/";
}
