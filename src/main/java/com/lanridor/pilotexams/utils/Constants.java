/*
 * Collects the server base address, the public page addresses derived from it and the endpoint
 * path names that requests append to it. Every field is a static final String, so it is fixed for
 * the life of the process once the class has loaded.
 */
package com.lanridor.pilotexams.utils;

/**
 * Server addresses and endpoint names. GET names end in "?" because callers append
 * "login_id=..." straight after them. The Java system properties pilotexams.base_url and
 * pilotexams.post_office_url point the app at another server (this machine, for runs and tests).
 */
public class Constants {
    /**
     * Because System.getProperty makes these values non-constant, they are not inlined into
     * callers and are read once when the class first loads. The property must therefore be set
     * before any code touches Constants.
     */
    public static final String BASE_URL = System.getProperty("pilotexams.base_url", "https://exam-portal.example/api/");
    public static final String POST_OFFICE_URL = System.getProperty("pilotexams.post_office_url", "https://api.postalpincode.in/pincode/");

    /**
     * Built from BASE_URL at class load, so these page addresses follow an overridden base as
     * well.
     */
    public static final String TERMS_AND_CONDTION = BASE_URL + "webpage/terms";
    public static final String PRIVACY_POLICY = BASE_URL + "webpage/privacy";
    public static final String CONTACT_US = BASE_URL + "webpage/contact";
    public static final String FAQ = BASE_URL + "webpage/faq";

    /**
     * For example, BASE_URL + get_subject_list + "login_id=12" yields the base followed by
     * "get_subject_list?login_id=12".
     */
    public static final String get_version_info = "get_version_info?";
    public static final String login = "login";
    public static final String login_success = "login_success?";
    public static final String resend_otp = "resend_otp?";
    public static final String logout = "logout?";
    public static final String get_dashboard_data = "get_dashboard_data?";
    public static final String get_gender_list = "get_gender_list?";
    public static final String get_salutation_list = "get_salutation_list?";
    public static final String register = "register";
    public static final String get_profile_detail = "get_profile_detail?";
    public static final String update_profile_detail = "update_profile_detail";
    public static final String get_package_list = "get_package_list?";
    public static final String get_student_package_list = "get_student_package_list?";
    public static final String add_student_package = "add_student_package";
    public static final String payment_transaction_response = "payment_transaction_response";
    public static final String get_subject_list = "get_subject_list?";
    public static final String add_exam = "add_exam";
    public static final String submit_answer = "submit_answer";
    public static final String subject_report = "subject_report?";
    public static final String get_list = "get_list?";
    public static final String start_exam = "start_exam";
    public static final String submit_answer_shedule = "submit_answer_shedule";
    public static final String result = "result?";
    public static final String attended_question_list = "attended_question_list?";
    public static final String attended_list = "attended_list?";
    public static final String get_notification_list = "get_notification_list?";
}
