/**
 * Stand-in for Firebase Realtime Database's GenericTypeIndicator (server stand-in, in memory):
 * subclassed as GenericTypeIndicator<SomeType>() {} so DataSnapshot.getValue can read SomeType.
 */
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {

    Type type() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
