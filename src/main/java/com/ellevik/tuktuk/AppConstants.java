/*
 * Holds the constants used by the app: request header names, database node names, onboarding step
 * codes, preference keys, timeouts, server and page URLs, response JSON keys, request codes,
 * status codes and user-facing alert text, grouped by nested classes. The geocoder and API base
 * URLs are read from JVM system properties once, when the class initializes, and fall back to
 * fixed defaults. SharedPrefKeys and Timeout are package-private, so only classes in this package,
 * such as SessionManager and TukApplication, can read them.
 */
package com.ellevik.tuktuk;

public class AppConstants {

    //--------------------------- Request Headers ------------------------------------------------
    public static final String HEADER_FIREBASE = "X_FIREBASE_TOKEN";
    public static final String HEADER_USER_ID = "X_USER_ID";
    public static final String HEADER_VALID = "X-API-VALID";
    public static final String HEADER_TOKEN = "X-API-TOKEN";
    public static final String HEADER_TYPE = "X-API-TYPE";
    public static final String HEADER_VERSION = "HTTP_X_APP_VERSION";

    //--------------------------- Database References --------------------------------------------

    public class DatabaseReference {
        public static final String DRIVER = "drivers";
        public static final String TRIPS = "trips";
        public static final String LOCATIONS = "locations";
    }

    //--------------------------- Shared Preferences ---------------------------------------------

    public class SharedPrefAccountTypes {
        /**
         * Ordered onboarding step codes stored under ACCOUNT_STATUS; SessionManager falls back to
         * TC_AGREE when nothing is stored, while logoutSession writes NUMBER_ENTER rather than
         * TC_AGREE.
         */
        public static final int TC_AGREE = 0x0;
        public static final int NUMBER_ENTER = 0x1;
        public static final int NUMBER_VERIFY = 0x2;
        public static final int PROFILE_INIT = 0x3;
        public static final int ALL_DONE = 0x4;
    }

    class SharedPrefKeys {
        /**
         * Serves both as the SharedPreferences file name and as the prefix of every key, e.g. LAT
         * becomes "com.android.jachdev.tuktuk.LAT"; changing it makes SessionManager stop finding
         * values written under the old file and keys.
         */
        static final String APP_PREFERENCES = "com.android.jachdev.tuktuk";
        static final String LAT = APP_PREFERENCES + ".LAT";
        static final String LNG = APP_PREFERENCES + ".LNG";
        static final String ACCOUNT_STATUS = APP_PREFERENCES + ".ACCOUNT_STATUS";
        static final String PHONE_NUMBER = APP_PREFERENCES + ".PHONE_NUMBER";
        static final String USERNAME = APP_PREFERENCES + ".USERNAME";
        static final String PROFILE_DATA = APP_PREFERENCES + ".PROFILE_DATA";
    }

    //--------------------------- Timeout Constants ----------------------------------------------

    class Timeout {
        /**
         * Mixed units: REQ_TIMEOUT is a count of seconds (TukApplication passes it with
         * TimeUnit.SECONDS), while SECOND and everything built from it are milliseconds, e.g.
         * MINUTE = 60 * 1000 = 60000, USSD_TIMEOUT = 8000, SMS_OBSERVER_TIMEOUT = 5000.
         */
        static final long REQ_TIMEOUT = 60;
        static final long SECOND = 1000;
        public static final long MINUTE = 60 * SECOND;
        public static final long DISABLE = -1;
        public static final long USSD_TIMEOUT = 8 * SECOND;
        public static final long SMS_OBSERVER_TIMEOUT = 5 * SECOND;
    }

    //--------------------------- Google Maps Constants ------------------------------------------

    public static final String GEO_CODER_URL = System.getProperty("tuktuk.geocoder.url", "https://maps.googleapis.com/maps/");
    public static final String DRIVING = "driving";

    //--------------------------- Google Place Constants -----------------------------------------
    public static final String LK = "LK";
    /**
     * Dialing prefix paired with the LK country code above.
     */
    public static final String LK_COUNTRY_CODE = "+94";

    //--------------------------- Response Keys --------------------------------------------------

    public static final String RESPONSE_STATUS = "result";
    public static final String RESPONSE_ERROR = "error";
    public static final String RESPONSE_MESSAGE = "msg";
    public static final String RESPONSE_CODE = "code";
    public static final String RESPONSE_DATA = "data";
    public static final String RESPONSE_SUCCESS = "success";

    //--------------------------- Establish Connection Constants ---------------------------------

    public static final String WEB_SERVER_API_BASE_URL = System.getProperty("tuktuk.api.url", "http://api.example");
    public static final String API = "api/v2/";

    public static final String ABOUT_US_URL = "http://tours.example/tour-overview/";
    public static final String SUPPORT_URL = "http://tours.example/faqs/";

    public static final String MARKER_TYPE_CURRENT = "current";
    public static final String MARKER_TYPE_DESTINATION = "destination";

    //--------------------------- Request Code ---------------------------------------------------

    public class RequestCode {
        /**
         * The values 1 through 6 must stay distinct so a result or permission callback can tell
         * which request it is answering.
         */
        public static final int PLACE_AUTOCOMPLETE = 0x1;
        public static final int RESEND_NUMBER = 0x2;
        public static final int DESTINATION_PICKER = 0x3;
        public static final int GPS_ALERT = 0x4;
        public static final int PERMISSION_CURRENT_LOCATION = 0x5;
        public static final int CLEAR_MAP = 0x6;
    }

    //--------------------------- Error Code -----------------------------------------------------

    public class ErrorCodes {
        /**
         * Numeric status codes; the app-specific ones sit in the 1001 to 1111 range, while
         * NOT_FOUND reuses the HTTP status number 404.
         */
        public static final int SUCCESSFUL = 1111;
        public static final int SUBSCRIBER_NULL = 1001;
        public static final int SUBSCRIBER_NOT_FOUND = 1001;
        public static final int SUBSCRIBER_INACTIVE = 1002;
        public static final int SHOW_GPS_ALERT = 1003;
        public static final int UNKNOWN_ERROR_OCCURRED = 1004;
        public static final int OPERATOR_NOT_FOUND = 1005;
        public static final int SUBSCRIBER_CHANGED = 1009;

        public static final int NOT_FOUND = 404;
    }
    //--------------------------- Alert Messages -------------------------------------------------

    public class Alert {
        /**
         * The first two strings read as dialog titles; the rest are message bodies.
         */
        public static final String ALERT = "Alert";
        public static final String INFO = "Information";
        public static final String REQUIRED_FIELD = "This is a required field.";
        public static final String PASSWORD_NOT_MATCHED = "Passwords do not match.";
        public static final String PERMISSION_REQUEST_LOCATION = "Allow TukTuk to check current user location?";
        public static final String INVALID_EMAIL = "Invalid email address.";
        public static final String SUCCESS_REGISTER = "You have been successfully registered.";
        public static final String ALREADY_REGISTERED = "You are already logged in.";
        public static final String DISAGREE_REGISTER_AGAIN = "Later, you can register with our service by selecting the app.";
        public static final String NETWORK_CONNECTED = "Network connected.";
        public static final String NO_NETWORK_CONNECTION = "There's no network connectivity.";
        public static final String INVALID_PASSWORD_LIMIT = "Password must be at least 5 to 16 characters.";
        /**
         * Begins with a space and has no subject, so the caller puts the entered number in front,
         * e.g. "12345" + this gives "12345 is not a valid mobile number."
         */
        public static final String INVALID_MOBILE_NUMBER = " is not a valid mobile number.";
        public static final String SIM_NOT_FOUND = "Error occurred. Invalid sim type.";
        public static final String SOCKET_CONNECTED = "You are connected with the network.";
        public static final String SOCKET_DISCONNECTED = "Oh Snap! You are disconnected with the network.";
        public static final String SERVER_NOT_FOUND = "Error occurred server not found.";
        public static final String UNKNOWN_ERROR_OCCURED = "Unknown error occurred.";

    }
}
