package com.ellevik.tuktuk.service.webservice.message.model;

import com.ellevik.tuktuk.service.webservice.message.AppResponse;

public class MobileResponseEvent extends AppResponse {
}
