/*
 * Declares five request kinds as plain constants carrying no extra data.
 */
package com.ellevik.tuktuk.enums;

public enum RequestType {
    LOGIN,
    LOGOUT,
    RESET_PW,
    REGISTER,
    REGIONS_LIST
}
