/*
 * Gson model of a user. The constructor sets only name, number, password, role, country code and
 * device. id, paymentInfo and subscribeExpireDate stay null, and age stays 0, unless they are set
 * afterwards or Gson fills the object from JSON.
 */
package com.fenvalin.movies.model.user;

import com.google.gson.annotations.SerializedName;

public class UserModel {

    @SerializedName("id")
    public String id;

    @SerializedName("fullName")
    public String fullName;

    @SerializedName("mobileNumber")
    public String mobileNumber;

    @SerializedName("password")
    public String password;

    @SerializedName("role")
    public String role;

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("device")
    public Device device;

    /**
     * A primitive int, so a reply without an age key leaves it 0 rather than null.
     */
    @SerializedName("age")
    public int age;

    @SerializedName("paymentInfo")
    public PaymentInfo paymentInfo;

    @SerializedName("subscribeExpireDate")
    public String subscribeExpireDate;

    public UserModel(String fullName, String mobileNumber, String password, String role, String countryCode, Device device) {
        this.fullName = fullName;
        this.mobileNumber = mobileNumber;
        this.password = password;
        this.role = role;
        this.countryCode = countryCode;
        this.device = device;
    }
}
