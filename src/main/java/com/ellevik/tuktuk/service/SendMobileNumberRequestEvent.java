/*
 * Serializable event carrying a single package-private mobile number string.
 */
package com.ellevik.tuktuk.service;

import java.io.Serializable;

public class SendMobileNumberRequestEvent implements Serializable {

    String mobileNumber;

}
