/*
 * Serializes objects to JSON, reads typed fields from org.json objects with fallback values
 * instead of exceptions, and writes JSON text to a file, either DES-encrypted and Base64-encoded
 * or pretty-printed. encryptJson and decryptJson build the same key from the static desKey field,
 * so text written by jsonWrite with encryption on can be read back through decryptJson. The get*
 * readers return 0 or null for a missing or unreadable field and log the JSONException through
 * SIDLog. jsonWrite turns an IOException into an SIDJsonParseException carrying
 * DATA_PACKAGING_FAILED_JSON_PARSING_FAILED.
 */
package com.melvadex.libsmileid.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Key material shared by encryptJson and decryptJson; DESKeySpec uses only the first 8 of its
     * UTF-8 bytes, so changing it leaves earlier encrypted output unreadable by this class.
     */
    private static String desKey = "c21pbGVpZA==";

    /**
     * Parses the text into a Gson tree and re-serializes it with indentation; malformed input
     * raises Gson's unchecked JsonSyntaxException.
     */
    private String prettyFormatString(String uglyJSONString) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(uglyJSONString);
        return gson.toJson(je);
    }

    public String convertObjectToJSONString(Object object) {
        // Returns Java null here rather than the four-character string "null" that Gson produces
        // for a null object.
        if (object == null) {
            return null;
        }
        return new Gson().toJson(object);
    }

    /**
     * Reverses encryptJson: Base64-decode, DES-decrypt with the key built from desKey, then build
     * a String. On any of the listed checked failures it prints the stack trace and returns the
     * input unchanged, so the caller gets the still-encrypted text rather than an exception. A
     * malformed Base64 string makes Base64.decode throw IllegalArgumentException, which is not
     * among the caught types and propagates.
     */
    public String decryptJson(String encryptedData) {
        try {
            DESKeySpec keySpec = new DESKeySpec(desKey.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);
            // Base64.DEFAULT accepts the line breaks that encodeToString inserts with the same
            // flag.
            byte[] decodedValue = Base64.decode(encryptedData, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedBytes = cipher.doFinal(decodedValue);
            // Uses the platform default charset, which on Android is UTF-8, matching the UTF-8
            // bytes that encryptJson encrypts.
            String decryptedData = new String(decryptedBytes);
            return decryptedData;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * Encodes the text as UTF-8, encrypts it with the desKey-derived key using the provider's
     * default mode and padding for "DES", and Base64-encodes the result. On any listed checked
     * failure it returns the input unchanged, so callers such as jsonWrite cannot tell from the
     * result whether encryption took place.
     */
    public String encryptJson(String dataToEncrypt) {
        try {
            DESKeySpec keySpec = new DESKeySpec(desKey.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);
            byte[] clearText = dataToEncrypt.getBytes("UTF8");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Base64.DEFAULT wraps the output with a newline every 76 characters and at the end;
            // decryptJson decodes with the same flag.
            return Base64.encodeToString(cipher.doFinal(clearText), Base64.DEFAULT);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return dataToEncrypt;
    }

    /**
     * Returns 0 when the field is absent, and also when it is present but not convertible to a
     * double, after logging the JSONException. A null jsonObject is not checked and throws
     * NullPointerException.
     */
    public double getDouble(JSONObject jsonObject, String fieldName) {
        double value = 0;
        try {
            if (jsonObject.has(fieldName)) {
                value = jsonObject.getDouble(fieldName);
            }
        } catch (JSONException e) {
            SIDLog.i("MelvaDex: ", "JsonUtils : getDouble() : An error occurred " + e.getMessage());
        }
        return value;
    }

    /**
     * org.json's getInt truncates a numeric value, so 3.7 yields 3; an absent or non-numeric field
     * yields 0.
     */
    public int getInt(JSONObject jsonObject, String fieldName) {
        int value = 0;
        try {
            if (jsonObject.has(fieldName)) {
                value = jsonObject.getInt(fieldName);
            }
        } catch (JSONException e) {
            SIDLog.i("MelvaDex: ", "JsonUtils : getInt() : An error occurred " + e.getMessage());
        }
        return value;
    }

    /**
     * Returns null, not an empty array, when the field is missing or not an array, so callers must
     * null-check the result.
     */
    public JSONArray getJsonArray(JSONObject jsonObject, String fieldName) {
        JSONArray value = null;
        try {
            if (jsonObject.has(fieldName)) {
                value = jsonObject.getJSONArray(fieldName);
            }
        } catch (JSONException e) {
            SIDLog.i("MelvaDex: ", "JsonUtils : getJsonArray() : An error occurred " + e.getMessage());
        }
        return value;
    }

    /**
     * Same fallback as getInt: 0 for a missing or non-numeric field, with truncation of fractional
     * values.
     */
    public long getLong(JSONObject jsonObject, String fieldName) {
        long value = 0;
        try {
            if (jsonObject.has(fieldName)) {
                value = jsonObject.getLong(fieldName);
            }
        } catch (JSONException e) {
            SIDLog.i("MelvaDex: ", "JsonUtils : getLong() : An error occurred " + e.getMessage());
        }
        return value;
    }

    /**
     * Android's org.json getString coerces non-string values, so a number 5 comes back as "5";
     * null is returned when the field is missing.
     */
    public String getString(JSONObject jsonObject, String fieldName) {
        String value = null;
        try {
            if (jsonObject.has(fieldName)) {
                value = jsonObject.getString(fieldName);
            }
        } catch (JSONException e) {
            SIDLog.i("MelvaDex: ", "JsonUtils : getString() : An error occurred " + e.getMessage());
        }
        return value;
    }

    public void jsonWrite(String filePath, String jsonObject) {
        // Encrypts by default; pass false to the three-argument overload to write pretty-printed
        // plain JSON instead.
        jsonWrite(filePath, jsonObject, true);
    }

    public void jsonWrite(String filePath, String jsonObject, boolean encrypted) {
        try {
            // FileWriter creates the file or truncates an existing one, so each call replaces the
            // whole content.
            FileWriter file = new FileWriter(filePath);
            if (encrypted) {
                file.write(encryptJson(jsonObject));
            } else {
                // Pretty-printing needs valid JSON; malformed text throws Gson's unchecked
                // JsonSyntaxException out of this method, because the catch below handles only
                // IOException, and by then the FileWriter has already truncated the file.
                file.write(prettyFormatString(jsonObject));
            }
            file.flush();
            file.close();

        } catch (IOException e) {
            // rethrowUnchecked never returns, so this throw only satisfies the compiler. The
            // IOException is replaced by an SIDJsonParseException with code 37, and its message
            // and cause are not kept.
            throw JsonUtils.<RuntimeException>rethrowUnchecked(
                    new SIDJsonParseException(SIDError.DATA_PACKAGING_FAILED_JSON_PARSING_FAILED));
        }
    }

    // Lets the exception escape without a throws clause on the caller.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged
        // whatever T is inferred as.
        throw (T) thrown;
    }

}
