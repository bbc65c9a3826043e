/*
 * Holds an arbitrary Gson JsonElement payload, readable through the public field or the accessors.
 */
package com.ellevik.tuktuk.service.webservice.message.response;

import com.google.gson.JsonElement;

public class Data {

    public JsonElement data;

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
