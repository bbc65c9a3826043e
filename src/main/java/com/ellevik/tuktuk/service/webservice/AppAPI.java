package com.ellevik.tuktuk.service.webservice;

import com.ellevik.tuktuk.service.webservice.message.model.CancelTripRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.CreateTripRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.ForgotPasswordRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.LoginRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.MobileRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordChangeRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordResetRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PinRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.RegisterRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.UpdateRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.response.ResponseMessage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * All six header parameters are plain Strings in the same order on every method. Reordering them
 * here or at a call site still compiles but sends each value under the wrong header name. Retrofit
 * leaves out any header whose value is null.
 */
public interface AppAPI {

    /**
     * Header names are sent exactly as written, mixing dashes and underscores, and must match what
     * the server reads. The path has no leading slash, so it resolves beneath the base URL's path,
     * which Retrofit requires to end with a slash.
     */
    @POST("api/v2/register/send-personal-info")
    Call<ResponseMessage> register(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body RegisterRequestEvent requestEvent);

    /**
     * The body is serialized by the converter the Retrofit instance was built with. The returned
     * Call sends nothing until it is executed or enqueued, and it can run only once, so clone it
     * to retry.
     */
    @POST("api/v2/login")
    Call<ResponseMessage> login(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body LoginRequestEvent requestEvent);

    @POST("api/v2/pinsubs/submitpin")
    Call<ResponseMessage> submitPin(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body PinRequestEvent requestEvent);

    @POST("api/v2/pinsubs/sendpin")
    Call<ResponseMessage> sendPin(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body MobileRequestEvent requestEvent);

    @POST("api/v2/user/forgot/password/send")
    Call<ResponseMessage> forgotPassword(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body ForgotPasswordRequestEvent requestEvent);

    @POST("api/v2/user/forgot/password/apply")
    Call<ResponseMessage> forgotReset(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body PasswordResetRequestEvent requestEvent);

    @POST("api/v2/trip/create")
    Call<ResponseMessage> createTrip(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body CreateTripRequestEvent requestEvent);

    @POST("api/v2/user/change/password")
    Call<ResponseMessage> passwordChange(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body PasswordChangeRequestEvent requestEvent);

    @POST("api/v2/user/change/account")
    Call<ResponseMessage> updateProfile(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body UpdateRequestEvent requestEvent);

    @POST("api/v2/trip/quit/passenger")
    Call<ResponseMessage> quitTrip(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Body CancelTripRequestEvent requestEvent);

    @GET("api/v2/activity/triphistory/all")
    Call<ResponseMessage> tripHistory(
            @Header("X-API-TYPE") String apiType,
            @Header("X-API-TOKEN") String apiToken,
            @Header("X-API-VALID") String apiValid,
            @Header("X_USER_ID") String x_user_id,
            @Header("X_FIREBASE_TOKEN") String x_firebase_token,
            @Header("HTTP_X_APP_VERSION") String http_x_app_version,
            @Query("version") String version,
            @Query("user") long user,
            @Query("type") char type,
            @Query("limit") int limit,
            @Query("offset") int offset
    );
}
