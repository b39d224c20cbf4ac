/*
 * Gson model of a login reply: a message, a token string and the user's details as a UserModel.
 */
package com.fenvalin.movies.model.response;

import com.fenvalin.movies.model.user.UserModel;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("token")
    public String token;

    @SerializedName("user")
    public UserModel user;
}
