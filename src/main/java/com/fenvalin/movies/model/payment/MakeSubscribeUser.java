/*
 * Request body posted after a paid result: the user, the plan, the gateway name and the gateway's
 * transaction id, written under the keys shown.
 */
package com.fenvalin.movies.model.payment;

import com.google.gson.annotations.SerializedName;

public class MakeSubscribeUser {

    @SerializedName("userId")
    public String userId;

    @SerializedName("planId")
    public String planId;

    @SerializedName("gateway")
    public String gateway;

    @SerializedName("transactionId")
    public String transactionId;

    public MakeSubscribeUser(String userId, String planId, String gateway, String transactionId) {
        this.userId = userId;
        this.planId = planId;
        this.gateway = gateway;
        this.transactionId = transactionId;
    }
}
