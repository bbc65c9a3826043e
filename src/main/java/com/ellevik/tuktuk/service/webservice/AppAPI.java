/*
 * Declares the client-side contract for one group of HTTP endpoints that share a single API path
 * prefix, which Retrofit turns into a working implementation at runtime. Each method maps to one
 * endpoint and returns an unexecuted Call whose response body is parsed into a ResponseMessage;
 * nothing is sent until the caller executes or enqueues that Call. Every method takes the same six
 * header values in the same order. All but the trip history query are POSTs whose request event
 * object is serialized as the body by the converter registered on the Retrofit instance.
 */
package com.ellevik.tuktuk.service.webservice;

import com.ellevik.tuktuk.AppConstants;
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
 * The interface holds no state, so one generated instance can serve every request. Each Call it
 * returns can be executed only once, so a retry needs a clone of the Call or a fresh method call.
 */
public interface AppAPI {

    /**
     * The annotation value joins the prefix constant and the endpoint text at compile time, which
     * is why the prefix must be a constant. Retrofit omits a header whose argument is null, but it
     * still sends an empty string as an empty header.
     */
    @POST(AppConstants.API + "register/send-personal-info")
    Call<ResponseMessage> register(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body RegisterRequestEvent requestEvent);

    /**
     * Login differs from registration only in path and body type. Because the header list is
     * identical, a caller can assemble the six header values once and pass them to either method.
     */
    @POST(AppConstants.API + "login")
    Call<ResponseMessage> login(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body LoginRequestEvent requestEvent);

    /**
     * This method and sendPin share the same parent path segment but take different body types: a
     * PinRequestEvent here and a MobileRequestEvent there.
     */
    @POST(AppConstants.API + "pinsubs/submitpin")
    Call<ResponseMessage> submitPin(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body PinRequestEvent requestEvent);

    /**
     * The body is a MobileRequestEvent rather than a PIN event, so this request carries no PIN
     * value of its own.
     */
    @POST(AppConstants.API + "pinsubs/sendpin")
    Call<ResponseMessage> sendPin(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body MobileRequestEvent requestEvent);

    /**
     * This method and forgotReset share a path prefix. They differ only in the last segment and in
     * the body, a ForgotPasswordRequestEvent here and a PasswordResetRequestEvent there.
     */
    @POST(AppConstants.API + "user/forgot/password/send")
    Call<ResponseMessage> forgotPassword(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body ForgotPasswordRequestEvent requestEvent);

    /**
     * The response type is the same ResponseMessage as every other endpoint. Callers must
     * therefore inspect its contents rather than the Java return type to tell the outcome of this
     * step.
     */
    @POST(AppConstants.API + "user/forgot/password/apply")
    Call<ResponseMessage> forgotReset(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body PasswordResetRequestEvent requestEvent);

    /**
     * Trip creation posts a CreateTripRequestEvent with the same header set as the account
     * endpoints.
     */
    @POST(AppConstants.API + "trip/create")
    Call<ResponseMessage> createTrip(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body CreateTripRequestEvent requestEvent);

    /**
     * This endpoint and updateProfile sit under the same change path and take different body
     * types.
     */
    @POST(AppConstants.API + "user/change/password")
    Call<ResponseMessage> passwordChange(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body PasswordChangeRequestEvent requestEvent);

    @POST(AppConstants.API + "user/change/account")
    Call<ResponseMessage> updateProfile(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body UpdateRequestEvent requestEvent);

    /**
     * The body type is CancelTripRequestEvent, even though the method is named quitTrip and the
     * path ends in quit/passenger.
     */
    @POST(AppConstants.API + "trip/quit/passenger")
    Call<ResponseMessage> quitTrip(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Body CancelTripRequestEvent requestEvent);

    /**
     * A GET request carries no body, so every input apart from the headers travels as a query
     * parameter, appended in declaration order. For example, user 42, type 'D', limit 20 and
     * offset 0 produce user=42&type=D&limit=20&offset=0 after the version pair. The four primitive
     * parameters can never be null, so they are always sent, while version is dropped when null.
     * The char parameter is sent as its one-character string form.
     */
    @GET(AppConstants.API + "activity/triphistory/all")
    Call<ResponseMessage> tripHistory(
            @Header(AppConstants.HEADER_TYPE) String apiType,
            @Header(AppConstants.HEADER_TOKEN) String apiToken,
            @Header(AppConstants.HEADER_VALID) String apiValid,
            @Header(AppConstants.HEADER_USER_ID) String x_user_id,
            @Header(AppConstants.HEADER_FIREBASE) String x_firebase_token,
            @Header(AppConstants.HEADER_VERSION) String http_x_app_version,
            @Query("version") String version,
            @Query("user") long user,
            @Query("type") char type,
            @Query("limit") int limit,
            @Query("offset") int offset
    );
}
