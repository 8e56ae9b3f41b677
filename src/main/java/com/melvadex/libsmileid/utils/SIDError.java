/*
 * Defines integer codes for SDK outcomes and errors, turns a code into a localized message from
 * the app's string resources, and tells whether a code is fatal. getErrorMessage starts from the
 * generic unknown-error string and replaces it only for codes with their own case, so codes with
 * no case, and the few cases that just break, all yield that generic text. isFatalFailure is a
 * plain membership test over seven codes. The codes sit in several numeric ranges and are all
 * distinct, which the switch relies on since two case labels with the same value would not
 * compile.
 */
package com.melvadex.libsmileid.utils;

import android.content.Context;

import com.melvadex.libsmileid.R;

/**
 * Error codes and their user-facing messages.
 */
public class SIDError {

    /**
     * Has no case in getErrorMessage, so it falls to the default and gets the generic
     * unknown-error text; isFatalFailure treats it as fatal.
     */
    public static final int ERROR_UNKNOWN = 1;

    /**
     * Has no case in getErrorMessage, so passing it there also returns the unknown-error text; it
     * is not fatal.
     */
    public static final int SUCCESS = 0;

    // Selfie capture errors

    /**
     * An error occurred initializing the camera.
     */
    public static final int COULD_NOT_INITIALIZE_CAMERA = 11;
    /**
     * Mapped by getErrorMessage to the front-camera-not-supported alert; the back-camera
     * counterpart is NO_BACK_FACING_CAMERA_AVAILABLE.
     */
    public static final int NO_FRONT_FACING_CAMERA_AVAILABLE = 10;

    // Upload

    /**
     * We are unable to prepare the upload to Smile Identity's servers.
     */
    public static final int UNABLE_TO_SUBMIT_UPLOAD_LINK_NOT_RECEIVED = 12;

    /**
     * Error during packaging.
     */
    public static final int UNABLE_TO_SUBMIT_COULD_NOT_CREATE_ZIP = 13;

    public static final int AUTH_SMILE_REQUEST_FAILED = 29;
    public static final int ID_CARD_CAMERA_INITIALIZATION_FAILED = 9;
    public static final int ID_CARD_CAPTURE_FAILED = 14;
    public static final int ID_CARD_PICTURE_CALLBACK_FAILED = 16;
    public static final int ID_CARD_DRAWVIEW_FAILED = 18;
    /**
     * Fatal per isFatalFailure; getErrorMessage shows the try-again alert for it.
     */
    public static final int REQUEST_FAILED_TRY_AGAIN = 17;

    /**
     * Smartselfie verification failed, please try again or correct signup.
     */
    public static final int AUTH_FAILED = 15;

    /**
     * UNABLE_TO_SUBMIT uses 210 while related codes use 214, 216, 218 and 220; getErrorMessage
     * maps each of these to its own string.
     */
    public static final int UNABLE_TO_SUBMIT = 210;
    public static final int PREVIOUS_ENROLL_FAILED = 220;
    /**
     * Authentication-side variant of code 19: getErrorMessage asks the user to sign up again,
     * while 19 asks them to resubmit.
     */
    public static final int FAILED_JOB_STATUS_CANCELLED_OR_TIMEOUT_AUTH = 218;
    /**
     * The job was cancelled or timed out.
     */
    public static final int FAILED_JOB_STATUS_CANCELLED_OR_TIMEOUT = 19;
    public static final int ENROLL_FAILED = 22;
    public static final int UNABLE_TO_VERIFY = 216;
    public static final int UNABLE_TO_SUBMIT_COULD_NOT_TRANSMIT_TO_LAMBDA = 214;

    /**
     * Fatal per isFatalFailure, like IMAGE_UNUSABLE.
     */
    public static final int ID_CARD_IMAGE_UNUSABLE = 23;
    public static final int ID_CARD_REQUIRED = 25;

    /**
     * 311 maps to the packaging-error text, separate from 13, which maps to the zip-creation
     * failure text.
     */
    public static final int UNABLE_TO_SUBMIT_PACKAGING_ERROR = 311;
    public static final int NO_IMAGE_FOUND = 324;
    /**
     * Fatal per isFatalFailure; maps to the images-unusable message, which differs from the
     * ID-card message used for code 23.
     */
    public static final int IMAGE_UNUSABLE = 30;

    /**
     * Signup flow errors
     */
    public static final int USER_ALREADY_ENROLLED = 2209;

    /**
     * The verification request has failed, please try again
     */
    public static final int UNABLE_TO_SUBMIT_BAD_REQUEST = 24;
    public static final int ENROLL_NOT_FOUND = 26;
    public static final int DATA_PACKAGING_FAILED_AUTH_BEFORE_ENROLL = 323;

    /**
     * Authentication issue. Didn't successfully authenticate/sign-up.
     */
    public static final int NO_ENROLLED_USER_FOUND = 2210;
    public static final int NOT_AUTHORIZED = 27;

    /**
     * Tag not found
     */
    public static final int TAG_NOT_FOUND = 28;
    public static final int INVALID_TAG_FORMAT = 767;

    /**
     * Packaging failed
     */
    public static final int DATA_PACKAGING_FAILED_NO_IMAGE_FOUND = 21;
    /**
     * Carried by the SIDJsonParseException that JsonUtils.jsonWrite throws on an IOException;
     * fatal per isFatalFailure.
     */
    public static final int DATA_PACKAGING_FAILED_JSON_PARSING_FAILED = 37;

    /**
     * Server/Smile identity errors
     */
    public static final int INVALID_JOB_TYPE = 38;
    /**
     * INVALID_JOB_TYPE and INVALID_JOB_MODE have switch cases that only break, so both produce the
     * unknown-error text.
     */
    public static final int INVALID_JOB_MODE = 39;

    public static final int POSSIBLE_SPOOF = 32;
    public static final int PROVISIONAL_ENROLL = 31;
    public static final int SERVER_ERROR = 33;

    /**
     * Has no case in getErrorMessage and so yields the unknown-error text.
     */
    public static final int NO_JOB_INFO = 2201;
    /**
     * Its switch case only breaks, so asking for its message returns the unknown-error text.
     */
    public static final int PREP_UPLOAD_SUCCESS = 2202;

    /**
     * ID Card Validation Errors
     */
    public static final int SERVER_ERROR_TIMEOUT = 41;
    public static final int ID_VALIDATION_MISSING_REQUIRED_FIELDS = 40;
    public static final int ID_VALIDATION_INVALID_COUNTRY = 42;
    public static final int ID_VALIDATION_INVALID_ID_TYPE = 43;
    public static final int ID_CARD_AUTOFOCUS_FAILED = 316;
    public static final int ID_CARD_TOUCHFOCUS_FAILED = 317;
    public static final int JT1_INVALID_ID_INFO = 44;
    public static final int PERMISSION_ERROR = 45;
    /**
     * Not handled by getErrorMessage, unlike ID_VALIDATION_REQUEST_FAILED below, so it yields the
     * unknown-error text.
     */
    public static final int ID_VALIDATION_UNABLE_TO_VALIDATE = 2211;
    public static final int ID_VALIDATION_REQUEST_FAILED = 2212;

    /**
     * Shown to the user through the ID-card missing-callback string.
     */
    public static final int MISSING_LISTENER = 46;

    public static final int NO_BACK_FACING_CAMERA_AVAILABLE = 47;
    public static final int EXTERNAL_STORAGE_NOT_READABLE = 48;
    public static final int EXTERNAL_STORAGE_NOT_WRITABLE = 49;
    public static final int EXTERNAL_STORAGE_NO_SPACE = 50;

    // Camera
    public static final int CAMERA_PERMISSION_ERROR = 51;

    // Vision processing
    public static final int ERROR_STARTING_VISION_PROCESSOR = 52;
    public static final int FILE_UPLOAD_FAILED = 53;

    public static final int JOB_STATUS_UNKNOWN_FAILURE = 54;

    /**
     * Mapped to the production-not-enabled message and not treated as fatal.
     */
    public static final int PRODUCTION_NOT_ENABLED = 2220;

    /**
     * Looks up a user-facing message for errorCode. The context must be non-null because it
     * resolves every string; an unrecognized or negative code does not throw but returns the
     * unknown-error text. Example: 37 selects packaging_failed_json_parsing_failure, while 41 has
     * no case and gives error_unknown.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        // Set before the switch so that every path leaving it unchanged, including default,
        // returns the generic text.
        String errorMessage = context.getString(R.string.error_unknown);
        switch (errorCode) {
            case COULD_NOT_INITIALIZE_CAMERA:
                errorMessage = context.getString(R.string.error_unable_to_init_capture_selfie);
                break;
            case UNABLE_TO_SUBMIT_UPLOAD_LINK_NOT_RECEIVED:
                errorMessage = context.getString(R.string.unable_to_submit_upload_link_not_received);
                break;
            case UNABLE_TO_SUBMIT_COULD_NOT_CREATE_ZIP:
                errorMessage = context.getString(R.string.unable_to_submit_could_not_create_zip);
                break;
            case REQUEST_FAILED_TRY_AGAIN:
                errorMessage = context.getString(R.string.alert_msg_try_again);
                break;
            case AUTH_FAILED:
                errorMessage = context.getString(R.string.unable_to_verify_user_auth_failed);
                break;
            case UNABLE_TO_SUBMIT:
                errorMessage = context.getString(R.string.unable_to_submit);
                break;
            case FAILED_JOB_STATUS_CANCELLED_OR_TIMEOUT_AUTH:
                errorMessage = context.getString(R.string.label_signup_again);
                break;
            case FAILED_JOB_STATUS_CANCELLED_OR_TIMEOUT:
                errorMessage = context.getString(R.string.label_resubmit_again);
                break;
            case ENROLL_FAILED:
                errorMessage = context.getString(R.string.enroll_failed);
                break;
            case PREP_UPLOAD_SUCCESS:
                break;
            case ID_CARD_CAMERA_INITIALIZATION_FAILED:
                errorMessage = context.getString(R.string.id_card_camera_initialization_failed);
                break;
            case ID_CARD_CAPTURE_FAILED:
                errorMessage = context.getString(R.string.id_card_capture_failed);
                break;
            case ID_CARD_PICTURE_CALLBACK_FAILED:
                errorMessage = context.getString(R.string.id_card_picture_callback_failed);
                break;
            case ID_CARD_DRAWVIEW_FAILED:
                errorMessage = context.getString(R.string.id_card_draw_view_failed);
                break;
            case UNABLE_TO_SUBMIT_COULD_NOT_TRANSMIT_TO_LAMBDA:
                errorMessage = context.getString(R.string.unable_to_submit_could_not_transmit_to_lambda);
                break;
            case UNABLE_TO_VERIFY:
                errorMessage = context.getString(R.string.unable_to_verify);
                break;
            case UNABLE_TO_SUBMIT_PACKAGING_ERROR:
                errorMessage = context.getString(R.string.unable_to_submit_packaging_error);
                break;
            case ID_CARD_IMAGE_UNUSABLE:
                errorMessage = context.getString(R.string.id_card_images_unusable);
                break;
            case UNABLE_TO_SUBMIT_BAD_REQUEST:
                errorMessage = context.getString(R.string.transmission_failed_retry_again);
                break;
            case IMAGE_UNUSABLE:
                errorMessage = context.getString(R.string.images_unusable);
                break;
                //Responses
            case PROVISIONAL_ENROLL:
                errorMessage = context.getString(R.string.provisional_enroll);
                break;
            case POSSIBLE_SPOOF:
                errorMessage = context.getString(R.string.possible_spoof);
                break;
            case SERVER_ERROR:
                errorMessage = context.getString(R.string.encountered_server_error);
                break;

            // Explicit cases with no assignment behave exactly like the default.
            case INVALID_JOB_TYPE:
                break;
            case INVALID_JOB_MODE:
                break;

            // Authentication/Signup
            case USER_ALREADY_ENROLLED:
                // USER_ALREADY_ENROLLED (2209) likewise keeps the unknown-error text.
                break;
            case NO_ENROLLED_USER_FOUND:
                errorMessage = context.getString(R.string.unable_to_submit_upload_link_not_received_enroll_not_found);
                break;
            case DATA_PACKAGING_FAILED_AUTH_BEFORE_ENROLL:
                errorMessage = context.getString(R.string.authentication_before_enroll);
                break;
            case ENROLL_NOT_FOUND:
                errorMessage = context.getString(R.string.authentication_failed_enroll_not_found);
                break;
            case NOT_AUTHORIZED:
                errorMessage = context.getString(R.string.not_authorized);
                break;
                // Tag
            case TAG_NOT_FOUND:
                errorMessage = context.getString(R.string.tag_not_found);
                break;
            case INVALID_TAG_FORMAT:
                errorMessage = context.getString(R.string.invalid_tag_format);
                break;

                // ID Card capture & validation cases
            case ID_CARD_REQUIRED:
                errorMessage = context.getString(R.string.job_type_requires_id_card);
                break;
            case AUTH_SMILE_REQUEST_FAILED:
                errorMessage = context.getString(R.string.auth_smile_request_failed);
                break;
            case DATA_PACKAGING_FAILED_NO_IMAGE_FOUND:
                errorMessage = context.getString(R.string.label_packaging_failed);
                break;
                // Id validation errors
            case ID_VALIDATION_MISSING_REQUIRED_FIELDS:
                errorMessage = context.getString(R.string.id_validation_missing_required_fields);
                break;
            case ID_VALIDATION_INVALID_COUNTRY:
                errorMessage = context.getString(R.string.id_validation_country_failed);
                break;
            case ID_VALIDATION_INVALID_ID_TYPE:
                errorMessage = context.getString(R.string.id_validation_idtype_failed);
                break;
            case ID_CARD_AUTOFOCUS_FAILED:
                errorMessage = context.getString(R.string.id_card_autofocus_failed);
                break;
            case ID_CARD_TOUCHFOCUS_FAILED:
                errorMessage = context.getString(R.string.id_card_touchfocus_failed);
                break;
            case JT1_INVALID_ID_INFO:
                errorMessage = context.getString(R.string.jt1_invalid_id_payload);
                break;
            case DATA_PACKAGING_FAILED_JSON_PARSING_FAILED:
                errorMessage = context.getString(R.string.packaging_failed_json_parsing_failure);
                break;
            case PREVIOUS_ENROLL_FAILED:
                errorMessage = context.getString(R.string.label_previous_enroll_failed);
                break;
            case NO_IMAGE_FOUND:
                errorMessage = context.getString(R.string.no_images_found);
                break;
            case ID_VALIDATION_REQUEST_FAILED:
                errorMessage = context.getString(R.string.id_validation_failed);
                break;
            case MISSING_LISTENER:
                errorMessage = context.getString(R.string.id_card_error_missing_callback);
                break;
            case PERMISSION_ERROR:
                errorMessage = context.getString(R.string.id_card_error_permission);
                break;
            case NO_FRONT_FACING_CAMERA_AVAILABLE:
                errorMessage = context.getString(R.string.alert_front_camera_not_supported);
                break;
            case NO_BACK_FACING_CAMERA_AVAILABLE:
                errorMessage = context.getString(R.string.alert_back_camera_not_supported);
                break;
            case EXTERNAL_STORAGE_NOT_READABLE:
                errorMessage = context.getString(R.string.external_storage_not_readable);
                break;
            case EXTERNAL_STORAGE_NOT_WRITABLE:
                errorMessage = context.getString(R.string.external_storage_not_writable);
                break;
            case EXTERNAL_STORAGE_NO_SPACE:
                errorMessage = context.getString(R.string.external_storage_not_enough_space);
                break;
            case CAMERA_PERMISSION_ERROR:
                errorMessage = context.getString(R.string.camera_permission_error);
                break;
            case ERROR_STARTING_VISION_PROCESSOR:
                errorMessage = context.getString(R.string.error_starting_vision_processor);
                break;
            case FILE_UPLOAD_FAILED:
                errorMessage = context.getString(R.string.error_file_upload);
                break;
            case JOB_STATUS_UNKNOWN_FAILURE:
                errorMessage = context.getString(R.string.unknown_error_job_status);
                break;
            case PRODUCTION_NOT_ENABLED:
                errorMessage = context.getString(R.string.production_not_enabled);
                break;
            // Any code without a case lands here, such as SUCCESS, ERROR_UNKNOWN, NO_JOB_INFO,
            // SERVER_ERROR_TIMEOUT or ID_VALIDATION_UNABLE_TO_VALIDATE.
            default:
                break;
        }
        return errorMessage;
    }

    /**
     * Check whether the error code is a fatal failure.
     */
    public static boolean isFatalFailure(int errorCode) {
        // Returns true for exactly seven codes: 12, 17, 1, 24, 23, 37 and 30; every other value,
        // including unknown ones, counts as non-fatal. Example: 23 (ID_CARD_IMAGE_UNUSABLE) is
        // fatal, while 33 (SERVER_ERROR) is not.
        return errorCode == UNABLE_TO_SUBMIT_UPLOAD_LINK_NOT_RECEIVED
                || errorCode == REQUEST_FAILED_TRY_AGAIN
                || errorCode == ERROR_UNKNOWN
                || errorCode == UNABLE_TO_SUBMIT_BAD_REQUEST
                || errorCode == ID_CARD_IMAGE_UNUSABLE
                || errorCode == DATA_PACKAGING_FAILED_JSON_PARSING_FAILED
                || errorCode == IMAGE_UNUSABLE;
    }

}
