package com.fenvalin.movies.model.response;

import com.google.gson.annotations.SerializedName;

/** A payment gateway that the server has switched on. */
public class ActiveGateways {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}
