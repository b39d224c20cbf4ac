/*
 * Request body reporting an unpaid result. It carries the same four values as a subscription
 * request, plus the reason, which PaymentActivity takes from the gateway result's message.
 */
package com.fenvalin.movies.model.payment;

import com.google.gson.annotations.SerializedName;

public class PaymentFailed {

    @SerializedName("userId")
    public String userId;

    @SerializedName("planId")
    public String planId;

    @SerializedName("gateway")
    public String gateway;

    @SerializedName("transactionId")
    public String transactionId;

    @SerializedName("reason")
    public String reason;

    public PaymentFailed(String userId, String planId, String gateway, String transactionId, String reason) {
        this.userId = userId;
        this.planId = planId;
        this.gateway = gateway;
        this.transactionId = transactionId;
        this.reason = reason;
    }
}
