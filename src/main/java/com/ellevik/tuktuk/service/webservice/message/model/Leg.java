package com.ellevik.tuktuk.service.webservice.message.model;

import java.util.List;

public class Leg {
    public Measure distance;
    public Measure duration;
    public List<Step> steps;

    public Measure getDistance() {
        return distance;
    }

    public Measure getDuration() {
        return duration;
    }

    /**
     * A value (metres or seconds) with its text as Google writes it.
     */
    public static class Measure {
        public Integer value;
        public String text;

        public Integer getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }
}
