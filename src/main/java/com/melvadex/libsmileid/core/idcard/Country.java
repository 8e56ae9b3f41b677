package com.melvadex.libsmileid.core.idcard;

/**
 * Country names that is supported by the authorized clients.
 */
public interface Country {
    /**
     * These values are display names, not country codes.
     */
    String GHANA = "Ghana";
    String TANZANIA = "Tanzania";
    String KENYA = "Kenya";
    String NIGERIA = "Nigeria";
    String STATELESS = "Stateless";
}
