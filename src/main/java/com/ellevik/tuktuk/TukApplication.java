/*
 * Android Application subclass that, when the process starts, stores itself as a static instance,
 * builds the web service and the FireBaseManager, and registers the service on the shared
 * EventBus. buildApi sets up an OkHttp client with body logging only in debuggable builds, a
 * forced JSON Accept header and 60-second timeouts. It then wraps that client in Retrofit with a
 * Gson converter that uses a custom deserializer for ResponseMessage. getWebService and
 * getFireBase each create their object once and hand back the same one afterwards.
 */
package com.ellevik.tuktuk;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.ellevik.tuktuk.service.firebase.FireBaseManager;
import com.ellevik.tuktuk.service.webservice.AppAPI;
import com.ellevik.tuktuk.service.webservice.AppService;
import com.ellevik.tuktuk.service.webservice.message.model.ApplicationResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.response.ResponseMessage;
import com.ellevik.tuktuk.service.webservice.util.ResponseMessageDeserializer;
import com.ellevik.tuktuk.utilities.BusProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TukApplication extends Application {

    private static final String TAG = "TukApplication";

    /**
     * Set in onCreate; getInstance returns null before that point.
     */
    private static TukApplication mApplication;
    private AppService mSimsService;
    private EventBus mBus = BusProvider.getInstance();
    private FireBaseManager mFireBaseManager;

    public static TukApplication getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        // getWebService must run before the final register call, otherwise mSimsService would
        // still be null when it is passed to the bus.
        super.onCreate();
        mApplication = this;

        //----- Init Sims Services --------------------------------------------------------------
        getWebService();

        //----- Init Firebase Object --------------------------------------------------------------
        getFireBase();

        //----- Register Bus to Sims Services -----------------------------------------------------
        mBus.register(mSimsService);
    }

    /**
     * onCreate calls this first, so buildApi runs once through this path; calling buildApi
     * directly creates a separate client and API instance.
     */
    public AppService getWebService() {
        if (mSimsService == null) {
            mSimsService = new AppService(getApplicationContext(), buildApi(), mBus);
        }
        return mSimsService;
    }

    public AppAPI buildApi() {
        // Initiate the OkHTTP ------------------------------------------------------------------------------------------------
        // Custom OkHttpClient
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Bodies carry passwords, tokens and personal data, so only a debuggable build logs them.
        logging.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees the request before the Accept header below is set, and that header does not appear
        // in the log.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.interceptors().add(logging);

        // Add additional items to the header for the OkHTTPClient
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // header replaces any Accept value the API method already set instead of adding a
                // second one.
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Accept", "application/json");

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        // REQ_TIMEOUT is 60, read here as seconds, so connect, write and read each time out after
        // 60 s.
        httpClient.connectTimeout(AppConstants.Timeout.REQ_TIMEOUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(AppConstants.Timeout.REQ_TIMEOUT, TimeUnit.SECONDS);
        httpClient.readTimeout(AppConstants.Timeout.REQ_TIMEOUT, TimeUnit.SECONDS);

        // Build the RESTful API with Retrofit ---------------------------------------------
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.WEB_SERVER_API_BASE_URL)
                .addConverterFactory(buildDynamicJsonConverter())
                .client(httpClient.build())
                .build();

        // Retrofit builds a runtime proxy that turns each annotated AppAPI method into an HTTP
        // call on the client above.
        return retrofit.create(AppAPI.class);
    }

    /**
     * Passes the Application itself as the context, so the manager is tied to the process rather
     * than to any screen.
     */
    public FireBaseManager getFireBase() {
        if (mFireBaseManager == null) {
            mFireBaseManager = new FireBaseManager(this);
        }
        return mFireBaseManager;
    }

    //----------------------------------------------------------------------------------------------
    private Converter.Factory buildDynamicJsonConverter() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // registerTypeAdapter matches the exact type only, so subclasses of ResponseMessage and
        // all other response types use Gson's default field mapping.
        gsonBuilder.registerTypeAdapter(ResponseMessage.class, new ResponseMessageDeserializer());
        Gson gson = gsonBuilder.create();
        return GsonConverterFactory.create(gson);
    }


    //----------------------------------------------------------------------------------------------
    public void onEventMainThread(ApplicationResponseEvent event) {

    }
}
