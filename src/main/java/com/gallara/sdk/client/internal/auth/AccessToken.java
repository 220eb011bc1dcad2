package com.gallara.sdk.client.internal.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The OAuth2 token that POST oauth/token returns. Gson fills the fields from the token's keys.
 */
public class AccessToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    /**
     * Lifetime in seconds, counted from the moment the token arrived.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Transient, so Gson neither reads nor writes it.
     */
    private transient Date expirationDate;

    /**
     * The whole Authorization header value, such as "bearer 2YotnFZFEjr1zCsicMWpAA".
     */
    public String getAuthorization() {
        return tokenType + " " + accessToken;
    }

    /**
     * Computed once, at the first call: the callers make it as soon as the token arrives.
     */
    public synchronized Date getExpirationDate() {
        if (expirationDate == null) {
            expirationDate = new Date(System.currentTimeMillis() + expiresIn * 1000);
        }
        return expirationDate;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
