/*
 * Turns request events into asynchronous Retrofit calls on AppAPI and answers each with a matching
 * response event posted on the EventBus. Each onEvent overload creates its response event first,
 * sends the static AppHeader values and the string "v2" along with the request, and enqueues the
 * call. In the callback the outcome goes to processSuccess, processError or processFailRequests,
 * which fill status, code and message and post the event. Some handlers first decode the success
 * payload into a typed field with jsonToObject or jsonToList. The public onEvent methods are found
 * by EventBus through their name once this object is registered as a subscriber.
 */
package com.ellevik.tuktuk.service.webservice;

import android.content.Context;
import android.util.Log;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.service.webservice.message.AppHeader;
import com.ellevik.tuktuk.service.webservice.message.AppResponse;
import com.ellevik.tuktuk.service.webservice.message.ResponseStatus;
import com.ellevik.tuktuk.service.webservice.message.model.CancelTripRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.CancelTripResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.CreateTripRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.CreateTripResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.ForgotPasswordRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.ForgotPasswordResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.LoginRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.MobileRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.MobileResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordChangeRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordChangeResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordResetRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PasswordResetResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PinRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.PinResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.RegisterRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.RegisterResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.TripHistory;
import com.ellevik.tuktuk.service.webservice.message.model.TripHistoryRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.TripHistoryResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.UpdateRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.UpdateResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.response.ErrorResponse;
import com.ellevik.tuktuk.service.webservice.message.response.ResponseMessage;
import com.ellevik.tuktuk.service.webservice.message.response.SuccessResponse;
import com.ellevik.tuktuk.service.webservice.util.ErrorUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppService {
    private static final String TAG = AppService.class.getSimpleName();
    
    /**
     * Retrofit interface that every handler calls; each call is enqueued, never executed inline.
     */
    private AppAPI mApi;
    /**
     * Bus that receives every response event built here.
     */
    private EventBus mBus;
    private Context mContext;

    /**
     * Stores the collaborators without checks, so a null api or bus only fails when the first
     * event arrives.
     */
    public AppService(Context context, AppAPI api, EventBus bus) {
        mBus = bus;
        mApi = api;
        mContext = context;
    }

    /**
     * Sends the login request, and on success decodes the inner payload into event.response before
     * posting, so subscribers can read the login result from the event.
     */
    public void onEvent(final LoginRequestEvent requestEvent) {
        // Created before the call so that the same instance is captured by the callback and posted
        // on whichever path runs.
        final LoginResponseEvent event = new LoginResponseEvent();
        mApi.login(
                AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            // On Android, Retrofit 2 runs this callback on the main thread by default, so every
            // bus post from here starts on that thread.
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                // isSuccessful means an HTTP 2xx status; if the converted body is neither an
                // ErrorResponse nor a SuccessResponse (for example a null body), neither branch
                // below runs and no event is posted.
                if (response.isSuccessful()) {
                    // A 2xx reply can still carry an application-level error object, which is
                    // reported the same way as an HTTP error.
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        // Reads success.data.data; if Gson throws a NullPointerException,
                        // jsonToObject returns null and the event is still posted as a success
                        // with response null.
                        event.response = jsonToObject(LoginResponseEvent.LoginResponse.class, ((SuccessResponse) response.body()).success.data.data);
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    // Non-2xx status: ErrorUtils.parseError builds an ErrorResponse from the raw
                    // reply, and processError falls back to the NOT_FOUND code when it carries no
                    // error object. The same log text is used by every handler.
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                // Reached when no HTTP response exists at all (network failure, or an exception
                // while converting the body), so the event gets no code, only status and message.
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Sends the mobile request through sendPin; success only copies status, code and message, with
     * no payload decoding.
     */
    public void onEvent(final MobileRequestEvent requestEvent) {
        final MobileResponseEvent event = new MobileResponseEvent();
        mApi.sendPin(
                AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Submits the pin through submitPin; like the mobile handler, success carries no decoded
     * payload.
     */
    public void onEvent(final PinRequestEvent requestEvent) {
        final PinResponseEvent event = new PinResponseEvent();
        mApi.submitPin(
                AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Registers through register; a successful reply is decoded with the same LoginResponse shape
     * that login uses.
     */
    public void onEvent(final RegisterRequestEvent requestEvent) {
        final RegisterResponseEvent event = new RegisterResponseEvent();
        mApi.register(
                AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        // Decodes into LoginResponseEvent.LoginResponse rather than a
                        // register-specific type, so RegisterResponseEvent.response must accept
                        // that class.
                        event.response = jsonToObject(LoginResponseEvent.LoginResponse.class, ((SuccessResponse) response.body()).success.data.data);
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Sends the profile update through updateProfile; subscribers only get status, code and
     * message back.
     */
    public void onEvent(final UpdateRequestEvent requestEvent) {
        final UpdateResponseEvent event = new UpdateResponseEvent();
        mApi.updateProfile(
                AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Sends the password change through passwordChange; no payload is decoded on success.
     */
    public void onEvent(final PasswordChangeRequestEvent requestEvent) {
        final PasswordChangeResponseEvent event = new PasswordChangeResponseEvent();
        mApi.passwordChange(
                AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Creates a trip; on success the payload is decoded into event.tripResponse before posting.
     */
    public void onEvent(final CreateTripRequestEvent requestEvent) {
        final CreateTripResponseEvent event = new CreateTripResponseEvent();
        mApi.createTrip(
                AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        // A payload that does not fit TripResponse makes Gson throw an exception
                        // jsonToObject does not catch, so processSuccess is skipped and no event
                        // is posted.
                        event.tripResponse = jsonToObject(CreateTripResponseEvent.TripResponse.class,
                                ((SuccessResponse) response.body()).success.data.data);
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Fetches one page of trip history and decodes the "trip_history" array into
     * event.mTripHistory.
     */
    public void onEvent(final TripHistoryRequestEvent requestEvent) {
        final TripHistoryResponseEvent event = new TripHistoryResponseEvent();
        // The request object is not sent as a body here: userId, type, limit and offset go as
        // separate arguments, and "v2" is passed twice to fill the interface's parameter list.
        mApi.tripHistory(
                AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                "v2",
                requestEvent.userId,
                requestEvent.type,
                requestEvent.limit,
                requestEvent.offset
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        // The payload must be a JSON object; any other element type makes this
                        // cast throw inside the callback, and then no event is posted.
                        JsonObject result = (JsonObject) ((SuccessResponse) response.body()).success.data.getData();
                        // A missing "trip_history" key gives null, which jsonToList dereferences;
                        // a value that is not an array yields an empty list instead.
                        event.mTripHistory = jsonToList(TripHistory.class, result.get("trip_history"));
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Starts password recovery through forgotPassword; success carries only status, code and
     * message.
     */
    public void onEvent(final ForgotPasswordRequestEvent requestEvent) {
        final ForgotPasswordResponseEvent event = new ForgotPasswordResponseEvent();
        mApi.forgotPassword(AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Sends the password reset through forgotReset; no payload is decoded.
     */
    public void onEvent(final PasswordResetRequestEvent requestEvent) {
        final PasswordResetResponseEvent event = new PasswordResetResponseEvent();
        mApi.forgotReset(AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Cancels a trip through quitTrip; the reply is reported without a decoded payload.
     */
    public void onEvent(final CancelTripRequestEvent requestEvent) {
        final CancelTripResponseEvent event = new CancelTripResponseEvent();
        mApi.quitTrip(AppHeader.api_type,
                AppHeader.api_token,
                AppHeader.api_valid,
                AppHeader.api_user_id,
                AppHeader.api_fire_base,
                "v2",
                requestEvent
        ).enqueue(new Callback<ResponseMessage>() {
            @Override
            public void onResponse(Call<ResponseMessage> call, Response<ResponseMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof ErrorResponse) {
                        Log.d("<<<--DEBUG-->>>", "ErrorResponse");
                        processError(event, (ErrorResponse) response.body());
                    }
                    if (response.body() instanceof SuccessResponse) {
                        Log.d("<<<--DEBUG-->>>", "SuccessResponse");
                        processSuccess(event, (SuccessResponse) response.body());
                    }
                } else {
                    Log.d("<<<--DEBUG-->>>", "Error on login");
                    processError(event, ErrorUtils.parseError(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseMessage> call, Throwable t) {
                processFailRequests(t, event);
            }
        });
    }

    /**
     * Maps one JSON element onto classInstance with a fresh Gson; for example {"id":5} becomes an
     * object whose id field is 5. Only a NullPointerException is swallowed (result null); other
     * Gson exceptions such as JsonSyntaxException reach the calling callback.
     */
    private <T> T jsonToObject(Class<T> classInstance, JsonElement data) {
        T objClass = null;
        Gson gson = new Gson();
        try {
           objClass = gson.fromJson(data, classInstance);
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
        return objClass;
    }

    /**
     * Decodes each array element on its own and skips any that fails, so the list can be shorter
     * than the array: for [{...}, 3, {...}] the number 3 cannot become an object, giving a list of
     * 2. Non-array input gives an empty list; null input throws at isJsonArray.
     */
    private <T> List<T> jsonToList(Class<T> classInstance, JsonElement data) {
        List<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        if (data.isJsonArray()) {
            for (JsonElement json : data.getAsJsonArray()) {
                try {
                    list.add(gson.fromJson(json, classInstance));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Marks the event as an error and posts it. Code and message come from the server's error
     * object, or default to NOT_FOUND and SERVER_NOT_FOUND when it has none.
     */
    private void processError(AppResponse event, ErrorResponse response) {
        try {
            event.status = ResponseStatus.ERROR;
            if(response.error != null) {
                event.code = response.error.code;
                event.message = response.error.message;
            } else {
                event.code = AppConstants.ErrorCodes.NOT_FOUND;
                event.message = AppConstants.Alert.SERVER_NOT_FOUND;
            }
            mBus.post(event);
        } catch (Exception e) {
            e.printStackTrace();
            mBus.post(event);
        }
    }

    /**
     * Copies the server's success code and message and posts the event; a null success object
     * throws back into onResponse before anything is posted.
     */
    private void processSuccess(AppResponse event, SuccessResponse response) {
        event.status = ResponseStatus.SUCCESS;
        event.code = response.success.code;
        event.message = response.success.message;
        mBus.post(event);
    }

    /**
     * Handles transport failures: status becomes ERROR, code is left untouched, and the message is
     * either a fixed no-connection text or the throwable's own message, which may be null.
     */
    private void processFailRequests(Throwable t, AppResponse event){
        event.status = ResponseStatus.ERROR;
        // A message containing this phrase is the host-lookup failure the resolver reports when
        // there is no network, so it is replaced with readable text.
        if (t.getMessage() != null && t.getMessage().contains("No address associated with hostname")) {
            event.message = "There is no Internet connection. Please try again later!";
        } else {
            event.message = t.getMessage();
        }
        mBus.post(event);
    }
}
