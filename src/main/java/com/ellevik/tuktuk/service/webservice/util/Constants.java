/*
 * Groups string constants; Params holds two compile-time values, reachable as Constants.Params
 * without an instance.
 */
package com.ellevik.tuktuk.service.webservice.util;

/**
 * Constants
 */
public class Constants {
    public class Params {
        public static final String START_NORMAL_CONVERSATION = "open-conversation";
        public static final String START_ANON_CONVERSATION ="anonymous-conversation";
    }
}
