/*
 * Lazily builds one shared Retrofit client for WebBridgeInterface, with Gson parsing and
 * request-line logging. Every later caller receives that same instance.
 */
package mx.talrolor.retasfutbol.ws;

import mx.talrolor.retasfutbol.utils.misc.App;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebBrige {

    private static WebBridgeInterface CLIENT;

    public static WebBridgeInterface getClient() {

        if (CLIENT != null) {
            return CLIENT;
        }

        // Request lines only; bodies and headers carry passwords and tokens
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().addInterceptor(logging);

        // Retrofit requires the base URL to end with a slash or it throws. The endpoint is read
        // only here, on the first build.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.ENDPOINT)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        CLIENT = retrofit.create(WebBridgeInterface.class);

        return CLIENT;
    }
}
