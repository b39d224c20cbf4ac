/*
 * Plain data holder that Gson fills from video JSON, each field bound to the key named in its
 * @SerializedName; keys absent from the JSON leave the field at its Java default.
 */
package com.fenvalin.movies.model.video;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Video {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("thumb")
    public String thumb;

    @SerializedName("verticalThumb")
    public String verticalThumb;

    @SerializedName("landscapeThumb")
    public String landscapeThumb;

    @SerializedName("releaseDate")
    public String releaseDate;

    @SerializedName("director")
    public String director;

    @SerializedName("casting")
    public String casting;

    @SerializedName("genres")
    public ArrayList<Genre> genres;

    @SerializedName("storyLine")
    public String storyLine;

    @SerializedName("totalDuration")
    public String totalDuration;

    @SerializedName("ageContent")
    public String ageContent;

    @SerializedName("rated")
    public String rated;

    @SerializedName("language")
    public String language;

    /**
     * Starts as "NA", so a video whose JSON has no trailerUrl key still holds a non-null value;
     * Gson builds the object through the no-argument constructor and overwrites this only when the
     * key is present.
     */
    @SerializedName("trailerUrl")
    public String trailerUrl = "NA";

    @SerializedName("videoUrl")
    public String videoUrl;

    @SerializedName("videoType")
    public String videoType;

    /**
     * A primitive int, so a missing views key leaves 0 rather than null.
     */
    @SerializedName("views")
    public int views;

    /**
     * Null unless the JSON carries a trailer array.
     */
    @SerializedName("trailer")
    public ArrayList<Trailer> trailer;

    @SerializedName("episode")
    public ArrayList<Episode> episode;

}
