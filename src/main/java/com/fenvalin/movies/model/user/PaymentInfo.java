/*
 * Gson model of a user's payment summary: the amount as a string and the plan name.
 */
package com.fenvalin.movies.model.user;

import com.google.gson.annotations.SerializedName;

public class PaymentInfo {

    @SerializedName("amount")
    public String amount;

    @SerializedName("planName")
    public String planName;
}
