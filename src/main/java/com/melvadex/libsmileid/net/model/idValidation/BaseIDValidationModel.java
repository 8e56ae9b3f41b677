/*
 * Holds JSON key names for ID validation responses as protected constants that classes in this
 * package share. It has no state or behavior.
 */
package com.melvadex.libsmileid.net.model.idValidation;

/**
 * Package-private and abstract, so only classes in this package can extend it and none can create
 * it directly.
 */
abstract class BaseIDValidationModel {

    /*JSON RESPONSE KEYS*/
        /*COMMON*/
    protected static final String JSON_VERSION = "JSONVersion";
    protected static final String RESULT_CODE = "ResultCode";
    protected static final String RESULT_TEXT = "ResultText";
    protected static final String RESULT_TYPE = "ResultType";
    protected static final String IS_FINAL_RESULT = "IsFinalResult";
    protected static final String ACTIONS = "Actions";
    protected static final String SMILE_JOB_ID = "SmileJobID";

    /*PASS THROUGH PARAMS*/
    protected static final String PARTNER_PARAMS = "partner_params";
    /**
     * These keys are lower snake case, unlike the capitalized common keys above. Key lookups in
     * org.json and Gson are exact, so each spelling must match the payload character for
     * character.
     */
    protected static final String USER_ID = "user_id";
    protected static final String JOB_ID = "job_id";
    protected static final String JOB_TYPE = "job_type";
    protected static final String PARTNER_ID = "partner_id";

    /*SMILE SERVER REQUEST VERIFICATION*/
    protected static final String TIMESTAMP = "timestamp";
    protected static final String SECKEY = "sec_key";

    /*ID NUMBER*/
    protected static final String ID_NUMBER = "id_number";
    protected static final String ID_TYPE = "id_type";
    protected static final String COUNTRY="country";
    protected static final String FIRST_NAME = "first_name";
    protected static final String MIDDLE_NAME = "middle_name";
    protected static final String LAST_NAME = "last_name";
    protected static final String DOB = "dob";
}
