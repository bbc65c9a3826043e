/*
 * Holds one driver's position as a public, mutable DriverPosition field.
 */
package com.ellevik.tuktuk.object;

public class Driver {
    public DriverPosition position;
}
