package com.melvadex.libsmileid.core.idcard;

/**
 * All the id type supported by the authorized client.
 */
/*
  IdType ID card type strings
  NIN National Identification No
  PASSPORT Passport Booklet
  BVN Bank Verification Number
*/

public interface IdType {
    /**
     * String constants, so matching is by exact, case-sensitive string value.
     */
    String NIN = "NIN";
    String PASSPORT = "PASSPORT";
    String BVN = "BVN";
    String NO_ID = "NO_ID";
    /**
     * EMPTY differs from NO_ID, which is the default selection in IdCard.
     */
    String EMPTY = "";
    String OTHER_ID_TYPE = "OTHER_ID_TYPE";
    String VOTER_ID = "VOTER_ID";
    /**
     * The constant name and its value differ; the value ends in LICENSE with an S.
     */
    String DRIVER_LICENSE = "DRIVERS_LICENSE";
    String NATIONAL_ID = "NATIONAL_ID";
    String CITIZEN_ID = "CITIZEN_ID";
    String NIDA = "NIDA";
    String SSNIT = "SSNIT";
    String STUDENT_ID = "STUDENT_ID";
    String ALIEN_CARD = "ALIEN_CARD";
    String ID_CARD = "ID_CARD";
    String REFUGEE_CARD = "REFUGEE_CARD";
}
