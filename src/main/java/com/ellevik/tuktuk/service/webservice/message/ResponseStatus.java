package com.ellevik.tuktuk.service.webservice.message;

public enum ResponseStatus {
    SUCCESS,
    ERROR
}
