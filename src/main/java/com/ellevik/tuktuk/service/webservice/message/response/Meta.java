/*
 * Wraps a JsonObject of metadata; getData and setData read and write the meta field.
 */
package com.ellevik.tuktuk.service.webservice.message.response;

import com.google.gson.JsonObject;

public class Meta {

    public JsonObject meta;

    public JsonObject getData() {
        return meta;
    }

    public void setData(JsonObject meta) {
        this.meta = meta;
    }
}
