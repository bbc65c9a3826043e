package com.ellevik.tuktuk;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/**
 * Base of the tests: the real TukApplication, its AppService on the bus and the in-process stand-in server.
 * Robolectric keeps statics between tests, so each test takes what it put on the bus off it again: its
 * application's AppService and the screens it left open.
 */
@RunWith(TukTestRunner.class)
public abstract class AppTest {

    public static final String PASSWORD = "secret1";

    protected final Application app = RuntimeEnvironment.getApplication();

    protected StandInServer server() {
        return TukTestRunner.SERVER;
    }

    @After
    @SuppressWarnings("unchecked")
    public void clearTheBus() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** A fresh number of +94 and nine digits. */
    protected static String newNumber() {
        return "+9477" + (1000000 + new Random().nextInt(9000000));
    }

    /** The code or password at the end of the last message the server sent to that number or email. */
    protected String lastCodeTo(String to) {
        String text = server().lastMessageTo(to);
        return text.substring(text.lastIndexOf(": ") + 2);
    }

    /** Signs a new user up on the server, with PASSWORD. */
    protected LoginResponseEvent.LoginResponse signUp() {
        String tel = newNumber();
        post("pinsubs/sendpin", "{\"mobile\":\"" + tel + "\"}");
        post("pinsubs/submitpin", "{\"mobile\":\"" + tel + "\",\"pin\":\"" + lastCodeTo(tel) + "\"}");
        JsonObject data = post("register/send-personal-info", "{\"tel\":\"" + tel + "\",\"name\":\"Ann\",\"email\":\""
                + tel.substring(1) + "@example.com\",\"password\":\"" + PASSWORD + "\"}").getAsJsonObject("data");
        return new Gson().fromJson(data, LoginResponseEvent.LoginResponse.class);
    }

    /** Signs a new user up and stores it as the app does after a login. */
    protected LoginResponseEvent.LoginResponse signIn() {
        LoginResponseEvent.LoginResponse user = signUp();
        SessionManager.getInstance(app).setUserData(app, new Gson().toJson(user));
        SessionManager.getInstance(app).setAccountStatus(app, AppConstants.SharedPrefAccountTypes.ALL_DONE);
        return user;
    }

    /** Types the email and password into the login screen and taps Log in. */
    protected static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.al_et_email)).setText(email);
        ((EditText) login.findViewById(R.id.al_et_password)).setText(password);
        login.findViewById(R.id.al_btn_login).performClick();
    }

    /** Posts a JSON body to the server's backend. */
    protected JsonObject post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort() + "/api/v2/" + path)
                    .openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
