/*
 * Holds the backend endpoint URLs, each made by appending a path to one base URL, plus string key
 * names and a shared counter.
 */
package com.caltaria.sss.Variables;

public class Constant {

    //API URL Constants - Start
    // The JVM system property sss.base_url points the app at another backend.
    static final String BASE_URL = System.getProperty("sss.base_url", "https://training-portal.example/server/api/v1/");
    /**
     * These URLs are built once, when the class is first loaded, so sss.base_url must be set
     * before then; later changes are ignored. The default base ends in a slash, so an override
     * without one would join paths with no separator.
     */
    public static final String LOGIN_URL = BASE_URL+"login";
    public static final String REGISTER_URL = BASE_URL+"register";
    public static final String COURSES = BASE_URL+"courses";
    public static final String LESSONS = BASE_URL+"lessons";
    public static final String ENROLLMENT = BASE_URL+"enrollment";
    public static final String ENROLLMENT_LESSONS = BASE_URL+"enrollment_lessons";
    public static final String SAMPLE_VIDEOS = BASE_URL+"samplevideos";
    public static final String ADD_PAYMENT_URL = BASE_URL+"add_payment";
    public static final String ADD_LESSONS_URL = BASE_URL+"add_lessons";
    public static final String UPDATE_PAYMENT_URL = BASE_URL+"update_payment_success";
    public static final String ADD_PAYMENT_AUTO_CAPTURE_URL = BASE_URL+"add_payment_autocapture";
    public static final String FORGOT_PASSWORD_URL = BASE_URL+"forgotpassword";
    //API URL Constants - End

    public static final String ACCESS_TOKEN = "access_token";
    public static final String EMAIL = "email";
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String PHONE = "phone";

    /**
     * Static and non-final, so it starts at zero and is one value shared by all code in the
     * process.
     */
    public static int counter;
}
