/*
 * Gson model holding a single url string, read from the key url.
 */
package com.fenvalin.movies.model.video;

import com.google.gson.annotations.SerializedName;

public class Trailer {

    @SerializedName("url")
    public String url;
}
