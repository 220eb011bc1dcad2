/*
 * An OkHttp authenticator that answers 401 responses by getting or refreshing an OAuth access
 * token and retrying the request with its Authorization header. The first 401 requests an
 * anonymous token using Basic client credentials and the device id. Later 401s refresh the held
 * token, and if the refresh is refused a new one is requested. A 401 on the anonymous token
 * request sets a flag that stops further attempts and reports the failure to GallaraKit. Returning
 * null makes OkHttp give up and hand back the 401.
 */
package com.gallara.sdk;

import android.util.Base64;

import com.gallara.sdk.client.internal.auth.AccessToken;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

class GallaraAuthenticator implements Authenticator {
    private GallaraKit s2Client;
    private AccessToken token;
    /**
     * Once set it stays true for the life of this instance.
     */
    private boolean providedInvalidClientCredentials = false;

    public GallaraAuthenticator(GallaraKit gallara) {
        this.s2Client = gallara;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Token requests are never retried here, so a refused token request cannot loop back into
        // this authenticator.
        if (response.request().url().encodedPath().contains("oauth/token") &&
            response.request().url().encodedQuery() != null &&
            response.request().url().encodedQuery().contains("grant_type")) {
            return null;
        }
        if (providedInvalidClientCredentials) {
            return null;
        }
        // The token is fetched lazily on the first 401. An existing token was refused, so it is
        // refreshed.
        if (this.token == null) {
            this.initializeToken();
        } else {
            this.refreshToken();
        }
        if (this.token == null) {
            return null;
        }
        return response.request().newBuilder()
                .header("Authorization", this.token.getAuthorization())
                .build();
    }

    public AccessToken getToken() {
        return this.token;
    }

    protected void setToken(AccessToken token) {
        this.token = token;
    }

    protected String getBasicAuthInfo() {
        // With client id "a" and secret "b", this is "Basic " followed by the base64 of "a:b" on
        // one line.
        return "Basic " + Base64.encodeToString((this.s2Client.getClientId() + ":" + this.s2Client.getClientSecret()).getBytes(), Base64.NO_WRAP);
    }

    protected void initializeToken() throws IOException {
        if (providedInvalidClientCredentials) {
            this.s2Client.didReceiveInvalidClientCredentials();
            return;
        }
        retrofit2.Response<AccessToken> tokenResponse = this.s2Client.getAuthService().getAnonymousAccessToken(this.getBasicAuthInfo(), this.s2Client.getDeviceId()).execute();
        if (tokenResponse.isSuccessful()) {
            this.token = tokenResponse.body();
            this.token.getExpirationDate();
        } else if (tokenResponse.code() == 401) {
            providedInvalidClientCredentials = true;
            this.s2Client.didReceiveInvalidClientCredentials();
        } else {
            // Any other failure leaves no token, so authenticate returns null and the 401 stands.
            this.token = null;
        }
    }

    protected void refreshToken() throws IOException {
        retrofit2.Response<AccessToken> tokenResponse = this.s2Client.getAuthService().refreshAccessToken(this.getBasicAuthInfo(), this.token.getRefreshToken(), this.s2Client.getDeviceId()).execute();
        if (tokenResponse.isSuccessful()) {
            this.token = tokenResponse.body();
            this.token.getExpirationDate();
        } else if (tokenResponse.code() == 401) {
            // If the refresh token is refused, the token is dropped and a fresh anonymous one is
            // requested; after other failures the old token is kept and sent again.
            this.token = null;
            this.initializeToken();
        }
    }
}
