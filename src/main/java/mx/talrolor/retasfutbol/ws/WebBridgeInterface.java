/*
 * Declares the Retrofit calls for login, signup, and reading or updating the signed-in user's
 * profile. Login and signup return a TokenResult. Both profile calls take the token for the
 * Authorization header, and User.token(Context) already returns it with the "Bearer " prefix.
 */
package mx.talrolor.retasfutbol.ws;

import mx.talrolor.retasfutbol.ws.data.ProfileResult;
import mx.talrolor.retasfutbol.ws.data.TokenResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface WebBridgeInterface {

    /**
     * Sends email and password as form fields. Because the path starts with a slash, Retrofit
     * resolves it from the host root rather than under the base URL's path.
     */
    @FormUrlEncoded
    @POST("/api/auth/login")
    Call<TokenResult> postLogin(
            @Field("email") String email,
            @Field("password") String password
    );

    @FormUrlEncoded
    @POST("/api/auth/signup")
    Call<TokenResult> postRegister(
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("email") String email,
            @Field("password") String password,
            @Field("password_confirmation") String passwordConfirmation,
            @Field("birthdate") String birthdate,
            @Field("gender") String gender
    );

    /**
     * Posts the edited profile as form fields to the same path that the GET below reads.
     */
    @FormUrlEncoded
    @POST("/api/auth/user")
    Call<ProfileResult> postProfile(
            @Header("Authorization") String token,
            @Field("firstname") String firstname,
            @Field("lastname") String lastname,
            @Field("email") String email,
            @Field("password") String password,
            @Field("birthdate") String birthdate,
            @Field("gender") String gender
    );

    @GET("/api/auth/user")
    Call<ProfileResult> getProfile(
            @Header("Authorization") String token
    );
}
