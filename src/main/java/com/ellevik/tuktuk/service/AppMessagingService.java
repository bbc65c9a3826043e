/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package com.ellevik.tuktuk.service;

public class AppMessagingService {
}
