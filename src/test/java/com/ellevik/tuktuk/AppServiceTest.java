package com.ellevik.tuktuk;

import com.ellevik.tuktuk.service.webservice.AppAPI;
import com.ellevik.tuktuk.service.webservice.AppService;
import com.ellevik.tuktuk.service.webservice.message.ResponseStatus;
import com.ellevik.tuktuk.service.webservice.message.model.LoginRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.LoginResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.response.ErrorResponse;
import com.ellevik.tuktuk.service.webservice.message.response.ResponseMessage;
import com.ellevik.tuktuk.service.webservice.util.ErrorUtils;
import com.ellevik.tuktuk.service.webservice.util.ResponseMessageDeserializer;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.net.ServerSocket;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppServiceTest extends AppTest {

    public static class Answer {
        public LoginResponseEvent event;

        public void onEvent(LoginResponseEvent event) {
            this.event = event;
        }
    }

    /** Logs in through the AppService on the bus and returns what it posts back. */
    private static LoginResponseEvent logIn(EventBus bus) {
        Answer answer = new Answer();
        bus.register(answer);
        LoginRequestEvent request = new LoginRequestEvent();
        request.email = "nobody@example.com";
        request.password = PASSWORD;
        bus.post(request);
        Screen.waitFor(() -> answer.event != null);
        assertEquals(ResponseStatus.ERROR, answer.event.status);
        return answer.event;
    }

    /** A bus with an AppService of its own, built as TukApplication builds its one, against that base URL. */
    private EventBus busTo(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(ResponseMessage.class, new ResponseMessageDeserializer()).create()))
                .build();
        EventBus bus = new EventBus();
        bus.register(new AppService(app, retrofit.create(AppAPI.class), bus));
        return bus;
    }

    @Test
    public void aRefusalIsAn405ErrorWithTheServersMessage() {
        LoginResponseEvent event = logIn(EventBus.getDefault());
        assertEquals(405, event.code);
        assertEquals("Invalid e-mail or password", event.message);
    }

    @Test
    public void anHttpErrorIsReportedAsServerNotFound() {
        LoginResponseEvent event = logIn(busTo("http://127.0.0.1:" + server().getPort() + "/nowhere/"));
        assertEquals(404, event.code);
        assertEquals("Error occurred server not found.", event.message);
    }

    @Test
    public void anHttpErrorBodyGivesItsError() {
        ErrorResponse error = ErrorUtils.parseError(Response.error(503, ResponseBody.create(MediaType.get("application/json"),
                "{\"error\":{\"code\":503,\"message\":\"Down for maintenance\"}}")));
        assertEquals(503, error.error.code);
        assertEquals("Down for maintenance", error.error.message);
    }

    @Test
    public void noConnectionPassesOnTheFailuresMessage() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertTrue(logIn(busTo("http://127.0.0.1:" + port + "/")).message.contains(":" + port));
    }
}
