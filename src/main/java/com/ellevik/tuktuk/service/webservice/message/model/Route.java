package com.ellevik.tuktuk.service.webservice.message.model;

import java.util.List;

public class Route {
    public List<Leg> legs;

    public List<Leg> getLegs() {
        return legs;
    }
}
