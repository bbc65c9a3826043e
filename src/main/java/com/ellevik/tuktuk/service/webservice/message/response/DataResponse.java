/*
 * ResponseMessage variant pairing a Data payload with Meta; both fields start null.
 */
package com.ellevik.tuktuk.service.webservice.message.response;

public class DataResponse implements ResponseMessage {

    public Data data;
    public Meta meta;


}
