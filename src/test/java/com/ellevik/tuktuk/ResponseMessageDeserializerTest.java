/*
 * Checks how ResponseMessageDeserializer, registered on Gson for ResponseMessage, turns server
 * bodies into responses. A body with result true becomes a SuccessResponse with code 200, the msg
 * text and the data object; result false becomes an ErrorResponse with code 405; a body with no
 * result is refused with an exception.
 */
package com.ellevik.tuktuk;

import com.ellevik.tuktuk.service.webservice.message.response.ErrorResponse;
import com.ellevik.tuktuk.service.webservice.message.response.ResponseMessage;
import com.ellevik.tuktuk.service.webservice.message.response.Success;
import com.ellevik.tuktuk.service.webservice.message.response.SuccessResponse;
import com.ellevik.tuktuk.service.webservice.util.ResponseMessageDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class ResponseMessageDeserializerTest extends AppTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ResponseMessage.class, new ResponseMessageDeserializer()).create();

    private ResponseMessage parse(String json) {
        return gson.fromJson(json, ResponseMessage.class);
    }

    @Test
    public void resultTrueIsASuccessKeepingTheDataObject() {
        Success success = ((SuccessResponse) parse("{\"result\":true,\"msg\":\"Done\",\"data\":{\"id\":7}}")).success;
        assertEquals(200, success.code);
        assertEquals("Done", success.message);
        // The data object is kept as a parsed JSON tree, so it is compared with JsonParser's tree
        // of the same text.
        assertEquals(JsonParser.parseString("{\"id\":7}"), success.data.data);
        // When data is an array rather than an object, success.data comes out null.
        assertNull(((SuccessResponse) parse("{\"result\":true,\"msg\":\"Done\",\"data\":[7]}")).success.data);
    }

    @Test
    public void resultFalseIsAn405Error() {
        ErrorResponse error = (ErrorResponse) parse("{\"result\":false,\"msg\":\"No such user\"}");
        assertEquals(405, error.error.code);
        assertEquals("No such user", error.error.message);
    }

    @Test
    public void aBodyWithoutResultIsRefused() {
        // Any RuntimeException subclass satisfies this check.
        assertThrows(RuntimeException.class, () -> parse("{\"msg\":\"Done\"}"));
    }
}
