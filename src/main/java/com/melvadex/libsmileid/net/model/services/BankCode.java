/*
 * Holds one bank entry as a name and code pair; ServicesResponse builds these from the
 * "bank_codes" array of the services payload, with empty strings for missing fields.
 */
package com.melvadex.libsmileid.net.model.services;

@SuppressWarnings("unused")
public class BankCode {

    private String name;

    private String code;

    public BankCode(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
