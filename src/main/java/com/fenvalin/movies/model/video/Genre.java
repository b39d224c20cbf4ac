/*
 * Gson model holding a single name string, read from the key name.
 */
package com.fenvalin.movies.model.video;

import com.google.gson.annotations.SerializedName;

public class Genre {

    @SerializedName("name")
    public String name;
}
