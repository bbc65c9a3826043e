/*
 * Declares an empty type with no fields, so its instances carry no data.
 */
package com.ellevik.tuktuk.object;

public class DriverPosition {
}
