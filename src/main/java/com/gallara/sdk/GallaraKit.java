/*
 * Central SDK singleton: init builds one instance holding the client credentials, a device id, the
 * API endpoint, a Gson with the SDK's adapters and one OkHttp client, and every Retrofit service
 * it hands out shares them. During construction it asks for an anonymous access token. On success
 * the token goes into the authenticator, the customer configuration is loaded and the clock offset
 * to the server is measured; a rejected credential is reported to the listener. An interceptor
 * stamps each request with the current token, and the host should call applicationDidResume to
 * renew it before it runs out. Snap feedback and captured frames are sent through the feedback
 * service, frame uploads only when the loaded configuration enables them.
 */
package com.gallara.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.gallara.sdk.client.internal.AdvertisementAdapterFactory;
import com.gallara.sdk.client.internal.AdvertisementSearchResultEntryAdapterFactory;
import com.gallara.sdk.client.internal.FeedbackService;
import com.gallara.sdk.client.internal.SnapFeedback;
import com.gallara.sdk.client.internal.SnapFeedbackAdvertising;
import com.gallara.sdk.client.internal.SnapFeedbackOther;
import com.gallara.sdk.client.internal.SportEventAdapterFactory;
import com.gallara.sdk.client.internal.SportEventsResponseTypeAdapter;
import com.gallara.sdk.client.internal.TvChannelAdapterFactory;
import com.gallara.sdk.client.internal.TvChannelsResponseTypeAdapter;
import com.gallara.sdk.client.internal.WebSearchImageResultAdapterFactory;
import com.gallara.sdk.client.internal.WebSearchResponseAdapterFactory;
import com.gallara.sdk.client.internal.WebSearchResultAdapterFactory;
import com.gallara.sdk.client.internal.WebSearchSiteResultAdapterFactory;
import com.gallara.sdk.client.internal.WebSearchVideoResultAdapterFactory;
import com.gallara.sdk.client.internal.auth.AccessToken;
import com.gallara.sdk.client.internal.auth.AuthService;
import com.gallara.sdk.client.internal.configuration.ConfigurationService;
import com.gallara.sdk.client.internal.time.ServerTime;
import com.gallara.sdk.client.internal.time.TimeService;
import com.gallara.sdk.client.internal.tvsearch.AdvertisementSearchService;
import com.gallara.sdk.client.internal.tvsearch.SportEventSearchService;
import com.gallara.sdk.client.internal.tvsearch.TvSearchService;
import com.gallara.sdk.client.websearch.WebSearchService;
import com.gallara.sdk.matching.PhotoFrame;
import com.gallara.sdk.model.CustomerConfiguration;
import com.gallara.sdk.model.snap.AdvertisementSearchResultEntry;
import com.gallara.sdk.model.snap.ResultAccessor;
import com.gallara.sdk.model.snap.SearchResultEntry;
import com.gallara.sdk.model.snap.SportEventSearchResultEntry;
import com.gallara.sdk.model.snap.TvSearchResultEntry;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GallaraKit {

    /* singleton */

    static volatile GallaraKit singleton;

    /**
     * Double-checked locking on the volatile field, so a thread passing the unlocked null check
     * sees a fully built instance. Only the first call constructs; later calls return the existing
     * instance and ignore their arguments, including a different listener or environment.
     */
    public static GallaraKit init(Context context, String clientId, String clientSecret, boolean useDevEnv, GallaraKitListener listener) {
        if (singleton == null) {
            synchronized (GallaraKit.class) {
                if (singleton == null) {
                    singleton = new GallaraKit(context, clientId, clientSecret, useDevEnv, listener);
                }
            }
        }
        return singleton;
    }

    /**
     * Callers other than init must run after it, since nothing here creates the instance lazily.
     */
    public static GallaraKit getInstance() {
        if (singleton == null) {
            throw new IllegalStateException("Must Initialize Gallara before using getInstance()");
        }
        return singleton;
    }

    /* private fields */

    private final Context context;

    /**
     * Built once in initHttpClient and shared by every service from getService, so the token
     * interceptor and authenticator apply to all calls.
     */
    private OkHttpClient httpClient;

    private GallaraKitListener gallaraKitListener;
    private GallaraAuthenticator authenticator;

    /**
     * Local clock minus server clock in milliseconds, set by initTime; 0 means no measurement yet.
     */
    private long timeDiffWithServer = 0;

    private String clientId;
    private String clientSecret;
    private String endpoint;
    private Gson gson;
    private String countryCode;

    private DeviceId deviceId;
    private CustomerConfiguration customerConfiguration;

    /**
     * Set on the first started activity, so the storage permission is requested at most once per
     * instance.
     */
    private boolean hasCheckedForExternalStoragePermission;

    /* constructor */

    GallaraKit(Context context, String clientId, String clientSecret, boolean useDevEnv, GallaraKitListener listener) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();

        if (context == null || clientId == null || clientSecret == null) {
            throw new IllegalArgumentException("All parameters shouldn't be null");
        }

        this.gallaraKitListener = listener;
        this.clientId = clientId;
        this.clientSecret = clientSecret;

        if (useDevEnv) {
            endpoint = "https://api-dev.gallara.com/api/";
        } else {
            endpoint = "https://api.gallara.com/api/";
        }
        // The endpoint can be specified via the custom system property 'gallara.endpoint' (ending with '/')
        endpoint = System.getProperty("gallara.endpoint", endpoint);

        // Default until the host calls setCountryCode.
        this.countryCode = "AT";

        deviceId = new DeviceId(context);

        // The adapter factories teach Gson the SDK's response and model types; this one instance
        // is passed to every Retrofit built in getService.
        GsonBuilder builder  = new GsonBuilder();
        builder.registerTypeAdapterFactory(new TvChannelAdapterFactory());
        builder.registerTypeAdapterFactory(new SportEventAdapterFactory());
        builder.registerTypeAdapterFactory(new WebSearchResponseAdapterFactory());
        builder.registerTypeAdapterFactory(new WebSearchResultAdapterFactory());
        builder.registerTypeAdapterFactory(new WebSearchSiteResultAdapterFactory());
        builder.registerTypeAdapterFactory(new WebSearchImageResultAdapterFactory());
        builder.registerTypeAdapterFactory(new WebSearchVideoResultAdapterFactory());
        builder.registerTypeAdapterFactory(new TvChannelsResponseTypeAdapter());
        builder.registerTypeAdapterFactory(new SportEventsResponseTypeAdapter());
        builder.registerTypeAdapterFactory(new AdvertisementAdapterFactory());
        builder.registerTypeAdapterFactory(new AdvertisementSearchResultEntryAdapterFactory());

        gson = builder.create();

        // Must follow the endpoint and gson setup, because it immediately builds a service and
        // sends the first token request.
        initHttpClient();

        // Only an Application can register lifecycle callbacks; with any other application context
        // the storage permission is never requested here.
        if (context.getApplicationContext() instanceof Application) {
            Application app = (Application) context.getApplicationContext();

            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The flag is set before the permission check, so even when permission is
                    // already granted no later activity repeats the check.
                    if (!hasCheckedForExternalStoragePermission) {
                        hasCheckedForExternalStoragePermission = true;

                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 0; the result goes to the host activity and this class
                            // never reads it, which is why compressFrameAndUpload re-checks the
                            // permission on every upload.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }
            });
        }
    }

    /* public methods */

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Returns the current time on the server's clock. Example: with timeDiffWithServer = 50 and a
     * local time of 10,000 it returns 9,950. Before a measurement, or if the measured offset is
     * exactly 0, it falls back to 10 seconds behind local time.
     */
    public long getCurrentGallaraTimestamp() {
        if (timeDiffWithServer == 0) {
            return System.currentTimeMillis() - 10000;
        } else {
            return System.currentTimeMillis() - timeDiffWithServer;
        }
    }

    /**
     * A new Retrofit is built on each call, all sharing endpoint, httpClient and gson; the RxJava
     * adapter lets service interfaces return Observables as well as Calls.
     */
    public <T> T getService(Class<T> clazz) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Retrofit retrofit = retrofitBuilder
                .baseUrl(endpoint)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(clazz);
    }

    public WebSearchService getWebSearchService() {
        return getService(WebSearchService.class);
    }


    /* internal getters */

    String getClientId() {
        return clientId;
    }

    String getClientSecret() {
        return clientSecret;
    }

    /**
     * Sent with every anonymous token request to identify this installation.
     */
    String getDeviceId() {
        return deviceId.getDeviceId();
    }


    /* private methods */

    // REST API
    private TimeService getTimeService() {
        return getService(TimeService.class);
    }

    private void initHttpClient() {
        // Must exist before the interceptor below runs, because that interceptor reads the token
        // from it.
        authenticator = new GallaraAuthenticator(this);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                S2Log.i("HttpClient", message);
            }
        });
        // headers and bodies carry credentials and tokens, so only request lines are logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Application interceptors run in the order added, so this logs each request before the
        // Authorization header is attached.
        httpClientBuilder.addInterceptor(loggingInterceptor);
        // OkHttp consults this authenticator when a response comes back with 401.
        httpClientBuilder.authenticator(authenticator);
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Until the first token arrives, requests go out without an Authorization header;
                // the token request passes its Basic credentials as an argument instead.
                if (authenticator.getToken() != null) {
                    request = request.newBuilder()
                            .addHeader("Authorization", authenticator.getToken().getAuthorization())
                            .build();
                }
                return chain.proceed(request);
            }
        });

        httpClient = httpClientBuilder.build();

        // First token request, sent as soon as the client exists. On success the token is stored,
        // applicationDidResume then sees a fresh token and loads the configuration, and initTime
        // measures the clock offset. A 401 or a transport failure is reported as invalid
        // credentials.
        getAuthService().getAnonymousAccessToken(authenticator.getBasicAuthInfo(), getDeviceId()).enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, retrofit2.Response<AccessToken> response) {
                if (response.isSuccessful()) {
                    authenticator.setToken(response.body());
                    authenticator.getToken().getExpirationDate();
                    applicationDidResume();
                    initTime();
                } else {
                    // Other error codes end here without notifying the listener.
                    if (response.code() == 401) {
                        didReceiveInvalidClientCredentials();
                    }
                }
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable throwable) {
                didReceiveInvalidClientCredentials();
            }
        });
    }

    /**
     * The listener may be null, in which case the notice is dropped.
     */
    protected void didReceiveInvalidClientCredentials() {
        if (gallaraKitListener != null) {
            gallaraKitListener.gallaraKitDidReceiveInvalidClientIdAndSecret();
        }
    }

    /**
     * Public so the host can call it whenever the app comes back to the foreground. The threshold
     * is 1000 * 60 * 60 = 3,600,000 ms, or half the token's lifetime for a token of two hours or
     * less, so that a fresh token always passes it.
     */
    public void applicationDidResume() {
        // fetch a new token when there is none or it expires within the threshold, otherwise load the configuration
        if (authenticator.getToken() == null || (authenticator.getToken().getExpirationDate().getTime() - System.currentTimeMillis()) < Math.min(1000 * 60 * 60, authenticator.getToken().getExpiresIn() * 1000 / 2)) {
            // Example: a token with expiresIn 3600 s gives a threshold of min(3,600,000,
            // 1,800,000) = 1,800,000 ms, so it is renewed once fewer than 30 minutes remain; a
            // 7200 s token gives 3,600,000 ms.
            getAuthService().getAnonymousAccessToken(authenticator.getBasicAuthInfo(), getDeviceId()).enqueue(new Callback<AccessToken>() {
                @Override
                public void onResponse(Call<AccessToken> call, retrofit2.Response<AccessToken> response) {
                    if (response.isSuccessful()) {
                        authenticator.setToken(response.body());
                        authenticator.getToken().getExpirationDate();
                        // Re-entering takes the configuration branch with the new token.
                        applicationDidResume();
                        initTime();
                    } else {
                        if (response.code() == 401) {
                            didReceiveInvalidClientCredentials();
                        }
                    }
                }

                // Unlike the first request in initHttpClient, a transport failure here does not
                // notify the listener; the token stays as it was, so the next resume takes this
                // branch again.
                @Override
                public void onFailure(Call<AccessToken> call, Throwable throwable) {

                }
            });
        } else {
            // Runs only while the token is not close to expiry; the parsed result replaces
            // customerConfiguration, which gates frame uploads.
            getConfigurationService().getConfiguration().enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    // A failed or empty response keeps the previous configuration, which stays
                    // null until the first success.
                    if (response.isSuccessful() && response.body() != null) {
                        customerConfiguration = new CustomerConfiguration(response.body());
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {

                }
            });
        }
    }

    private void initTime() {
        // Taken before sending, so the round trip can be split in half.
        final long startTime = System.currentTimeMillis();

        getTimeService().serverTime().enqueue(new Callback<ServerTime>() {
            @Override
            public void onResponse(Call<ServerTime> call, retrofit2.Response<ServerTime> response) {
                if (response.isSuccessful()) {
                    final long endTime = System.currentTimeMillis();
                    final long serverTime = response.body().getMillisTime();
                    // Assumes the request and response legs take equal time. Example: start 1,000
                    // and end 1,400 give a half of 200 and a midpoint of 1,200; with a server time
                    // of 1,150 the offset is 50, which getCurrentGallaraTimestamp subtracts.
                    final long responseTime = (endTime - startTime) / 2;
                    final long avgTime = startTime + responseTime;

                    timeDiffWithServer = avgTime - serverTime;
                }
            }

            @Override
            public void onFailure(Call<ServerTime> call, Throwable throwable) {

            }
        });
    }

    public TvSearchService getTvSearchService() {
        return getService(TvSearchService.class);
    }

    public AdvertisementSearchService getAdvertisementSearchService() {
        return getService(AdvertisementSearchService.class);
    }

    public SportEventSearchService getSportEventSearchService() {
        return getService(SportEventSearchService.class);
    }

    AuthService getAuthService() {
        return getService(AuthService.class);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public CustomerConfiguration getCustomerConfiguration() {
        return customerConfiguration;
    }

    private ConfigurationService getConfigurationService() {
        return getService(ConfigurationService.class);
    }

    public String getEndpoint() {
        return endpoint;
    }

    FeedbackService getFeedbackService() {
        return getService(FeedbackService.class);
    }

    void uploadFeedbackForCancelledSnap(final String requestUuid)  {
        // Carries only the request id, with no match details and no sdk value.
        final SnapFeedback feedback = new SnapFeedback(requestUuid, null, null, null);

        // Neither callback looks at the outcome, so a failed upload is not retried.
        getInstance().getFeedbackService().storeSnapFeedback(feedback).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {

            }
        });
    }

    /**
     * The concrete type of resultEntry picks the payload: an ad sends score, offset and the ad id
     * as text; sport and TV entries send score, reference timestamp and channel code; any other
     * type, including null, sends neither.
     */
    void uploadFeedbackForSelectedResultEntry(final String requestUuid, final SearchResultEntry resultEntry, final String sdk) {
        final SnapFeedbackAdvertising advertisingMatch;
        final SnapFeedbackOther otherMatch;
        if (resultEntry instanceof AdvertisementSearchResultEntry) {
            final AdvertisementSearchResultEntry entry = (AdvertisementSearchResultEntry) resultEntry;
            final String adId;
            if(entry.getAdvertisement() != null) {
                // String concatenation turns the id into text whatever its numeric type.
                adId = "" + entry.getAdvertisement().getId();
            } else {
                adId = null;
            }
            advertisingMatch = new SnapFeedbackAdvertising(ResultAccessor.getScoreForResultEntry(resultEntry), entry.getOffset(), adId);
            otherMatch = null;
        } else if (resultEntry instanceof SportEventSearchResultEntry) {
            advertisingMatch = null;
            final SportEventSearchResultEntry se = (SportEventSearchResultEntry) resultEntry;
            final String code;
            if(se.getTvChannel() != null) {
                code = se.getTvChannel().getCode();
            } else {
                code = null;
            }
            otherMatch = new SnapFeedbackOther(ResultAccessor.getScoreForResultEntry(resultEntry), se.getTimestampRef(), code);
        } else if (resultEntry instanceof TvSearchResultEntry) {
            advertisingMatch = null;
            final TvSearchResultEntry tv = (TvSearchResultEntry) resultEntry;
            final String code;
            if(tv.getTvChannel() != null) {
                code = tv.getTvChannel().getCode();
            } else {
                code = null;
            }
            otherMatch = new SnapFeedbackOther(ResultAccessor.getScoreForResultEntry(resultEntry), tv.getTimestampRef(), code);
        } else {
            advertisingMatch = null;
            otherMatch = null;
        }

        final SnapFeedback feedback = new SnapFeedback(requestUuid, advertisingMatch, otherMatch, sdk);
        getInstance().getFeedbackService().storeSnapFeedback(feedback).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {

            }
        });
    }

    void uploadFrameFromTvSearch(final String requestUuid, final PhotoFrame frame) {
        // Needs a loaded configuration with tvSearchUploadEnabled true; before the configuration
        // arrives, or when the flag is false or absent, the frame is dropped.
        if(getCustomerConfiguration() == null || !getCustomerConfiguration().getBoolean("tvSearchUploadEnabled", false)) {
            return;
        }

        compressFrameAndUpload(requestUuid, frame, false);
    }

    void uploadFrameFromAdSearch(final String requestUuid, final PhotoFrame frame) {
        // Gated by the same tvSearchUploadEnabled flag as TV search frames; only the adSearch
        // argument differs.
        if(getCustomerConfiguration() == null || !getCustomerConfiguration().getBoolean("tvSearchUploadEnabled", false)) {
            return;
        }

        compressFrameAndUpload(requestUuid, frame, true);
    }

    /**
     * adSearch picks the feedback endpoint; both paths share compression and cleanup.
     */
    void compressFrameAndUpload(final String requestUuid, final PhotoFrame frame, final boolean adSearch) {
        // Returns silently without storage permission or an external storage directory, since both
        // temporary files are written there.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || Environment.getExternalStorageDirectory() == null) {
            return;
        }

        try {
            Runnable compressAndUploadTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The name comes from requestUuid, so two uploads with the same id would
                        // use the same file.
                        final File originalFile = new File(Environment.getExternalStorageDirectory(), requestUuid + ".original.tmp");
                        final FileOutputStream outputStream = new FileOutputStream(originalFile);

                        // The frame bytes are read as NV21 at the frame's width and height; null
                        // strides let YuvImage compute default row strides.
                        final YuvImage image = new YuvImage(frame.getFrameData(), ImageFormat.NV21, frame.getWidth(), frame.getHeight(), null);
                        final Rect rect = new Rect(0, 0, frame.getWidth(), frame.getHeight());
                        // Quality 100 keeps the intermediate JPEG close to the frame; the size
                        // reduction comes from the WebP step.
                        image.compressToJpeg(rect, 100, outputStream);
                        outputStream.close();

                        new Compressor.Builder(context)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .setDestinationDirectoryPath(Environment.getExternalStorageDirectory().getAbsolutePath())
                                .build()
                                .compressToFileAsObservable(originalFile)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<File>() {
                                    @Override
                                    public void call(final File compressedFile) {
                                        // Sent as a raw octet stream; the WebP type travels as a
                                        // separate argument.
                                        final RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), compressedFile);

                                        final Call<Void> call;
                                        if(adSearch) {
                                            // Width and height are passed as strings.
                                            call = GallaraKit.getInstance().getFeedbackService().storeSnapImageFromAdSearch(requestUuid, "application/webp", "" + frame.getWidth(), "" + frame.getHeight(), "3", requestFile);
                                        } else {
                                            call = GallaraKit.getInstance().getFeedbackService().storeSnapImageFromTvSearch(requestUuid, "application/webp", "" + frame.getWidth(), "" + frame.getHeight(), "3", requestFile);
                                        }
                                        call.enqueue(new Callback<Void>() {
                                            @Override
                                            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                                                // Both temporary files are removed whatever the
                                                // server answered.
                                                try {
                                                    originalFile.delete();
                                                    compressedFile.delete();
                                                } catch (Exception e) {
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Void> call, Throwable throwable) {
                                                try {
                                                    originalFile.delete();
                                                    compressedFile.delete();
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // On a compression failure only the JPEG exists to remove.
                                        try {
                                            originalFile.delete();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                    } catch (Exception e) {
                    }
                }
            };
            // Writing the JPEG runs on this new thread; the WebP compression then moves to the io
            // scheduler and the upload starts on the main thread.
            new Thread(compressAndUploadTask).start();
        } catch (Exception e) {
        }
    }

    public String getVersion() {
        // Fixed version string reported by the SDK.
        return "1.0.7(7)";
    }
}
