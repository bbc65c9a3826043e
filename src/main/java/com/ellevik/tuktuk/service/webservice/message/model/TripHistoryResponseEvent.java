package com.ellevik.tuktuk.service.webservice.message.model;

import com.ellevik.tuktuk.service.webservice.message.AppResponse;

import java.util.List;

public class TripHistoryResponseEvent extends AppResponse {
    public List<TripHistory> mTripHistory;
}
