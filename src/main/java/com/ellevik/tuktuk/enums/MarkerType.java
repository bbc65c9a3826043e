/*
 * Declares three marker kinds, CURRENT, DESTINATION and TAXI, with no fields or behaviour.
 */
package com.ellevik.tuktuk.enums;

public enum MarkerType {
    CURRENT,
    DESTINATION,
    TAXI
}
