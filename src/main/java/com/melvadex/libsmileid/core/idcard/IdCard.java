/*
 * Holds one country's name, code and list of accepted ID type names, plus the type the user
 * picked, which starts as IdType.NO_ID. The nested For builder fills the private fields, and
 * create returns the built object.
 */
package com.melvadex.libsmileid.core.idcard;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that contains the ID card type details that all the available ID card types
 * information that the client needed.
 */
public class IdCard {
    private String countryName;
    private String countryCode;
    private List<String> idCards;
    private String selectedIdType;

    public IdCard() {
        countryName = "";
        countryCode = "";
        idCards = new ArrayList<>();
        selectedIdType = IdType.NO_ID;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public List<String> getIdCards() {
        return idCards;
    }

    public String getSelectedIdType() {
        return selectedIdType;
    }

    public void setUserSelectedIdType(String userSelectedValue) {
        selectedIdType = userSelectedValue;
    }

    public static class For {
        IdCard idCard;

        public For(String countryName) {
            idCard = new IdCard();
            idCard.countryName = countryName;
        }

        public For addCard(String idCardName) {
            idCard.idCards.add(idCardName);
            return this;
        }

        /**
         * Returns the same instance on each call, so later addCard or setCountryCode calls still
         * change it.
         */
        public IdCard create() {
            return idCard;
        }

        public For setCountryCode(String code) {
            idCard.countryCode = code;
            return this;
        }
    }
}
