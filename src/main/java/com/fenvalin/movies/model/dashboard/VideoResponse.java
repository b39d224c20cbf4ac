/*
 * Gson fills each field from the JSON key in its @SerializedName, so id lands in videoId and
 * verticalThumb in verticalImage. Every value, dates and durations included, is kept as a string.
 */
package com.fenvalin.movies.model.dashboard;

import com.google.gson.annotations.SerializedName;

/** A video as the lists show it; the server sends the same object as for Video. */
public class VideoResponse {

    /**
     * The id the slider sends as the videoId extra when opening details.
     */
    @SerializedName("id")
    public String videoId;

    @SerializedName("title")
    public String title;

    @SerializedName("storyLine")
    public String storyLine;

    @SerializedName("ageContent")
    public String ageContent;

    @SerializedName("releaseDate")
    public String releaseDate;

    @SerializedName("genreNames")
    public String genres;

    @SerializedName("totalDuration")
    public String totalDuration;

    @SerializedName("language")
    public String language;

    @SerializedName("trailerUrl")
    public String trailerUrl;

    @SerializedName("verticalThumb")
    public String verticalImage;

    @SerializedName("landscapeThumb")
    public String landscapeImage;
}
