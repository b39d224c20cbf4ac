/*
 * Gson model of a subscription plan; amount stays a string and goes into the payment request
 * unchanged.
 */
package com.fenvalin.movies.model.plan;

import com.google.gson.annotations.SerializedName;

public class ProductPlan {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("guideString")
    public String guideString;
}
