/*
 * Plain data record with public fields for a driver's coordinates, rating, picture, name, two int
 * flags, id and phone.
 */
package com.ellevik.tuktuk.object;

public class DriverTrip {
    public double lat;

    public double lon;

    public String rating;

    public String profilepic;

    public String name;

    public int accepted;

    public int is_available;

    public long driver_id;

    public String tel;
}
