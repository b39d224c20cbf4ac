/*
 * Gathers app-wide string constants, a SHA-256 hex-digest helper and two enums; nothing here holds
 * mutable state, so any member can be read from any thread.
 */
package com.fenvalin.movies.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Constant {

    public static final String PAYU_MERCHANT_KEY = "YOUR_PAYU_MERCHANT_KEY";
    public static final String PAYU_SALT = "YOUR_PAYU_SALT";
    public static final String CASHFREEKEY = "YOUR_CASHFREE_SECRET_KEY";
    public static final String CASHFREEAPPID = "YOUR_CASHFREE_APP_ID";
    public static final String PHONE_PE_SALT = "YOUR_PHONEPE_SALT";
    public static final String PHONE_PE_MERCHANT_ID = "YOUR_PHONEPE_MERCHANT_ID";
    public static final String PHONE_PE_PAY_URL = "/pg/v1/pay";

    public static final String FCM_KEY = "fcmKey";
    public static final String USER_ID = "id";
    public static final String JWT_TOKEN = "token";
    public static final String MOBILE_NUMBER = "mobileNumber";
    public static final String FULL_NAME = "fullName";

    public static final String DEFAULT_ERROR = "Something went wrong please try again!";

    public static final String SHARED_PREFERENCES_NAME = "waah";
    public static final String CLIENT_ID = "StreamServer";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";


    public static final String LANGUAGE_ENGLISH = "en";
    public static final String TAG_LANGUAGE_CODE = "language_code";
    /**
     * Refers to LANGUAGE_ENGLISH rather than repeating the literal, so the default follows that
     * constant if it changes.
     */
    public static final String TAG_DEFAULT_LANGUAGE_CODE = LANGUAGE_ENGLISH;

    /**
     * Returns the lowercase hex SHA-256 of the string's UTF-8 bytes, always 64 characters, or null
     * if SHA-256 is unavailable; a null argument throws NullPointerException at getBytes.
     */
    public static String sha256(String base) {
        byte[] bytes = base.getBytes(StandardCharsets.UTF_8);
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        byte[] hash = digest.digest(bytes);

        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            // %02x treats the byte as unsigned and pads it to two digits, so -1 gives "ff" and 10
            // gives "0a".
            String hex = String.format("%02x", b);
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * Ordinals follow declaration order, REMOVE 0 through SHARE 3.
     */
    public enum EnumKey {REMOVE, DETAIL, WISHLIST, SHARE}

    public enum EnumKeyURL {FULL_VIDEO, TRAILER, EPISODE}

}
