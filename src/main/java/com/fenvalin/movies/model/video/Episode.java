/*
 * Gson model of one episode; videoUrl is the key EpisodeVideoAdapter hands on when the row is
 * tapped.
 */
package com.fenvalin.movies.model.video;

import com.google.gson.annotations.SerializedName;

public class Episode {

    @SerializedName("title")
    public String title;

    @SerializedName("thumb")
    public String thumb;

    @SerializedName("videoUrl")
    public String videoUrl;
}
