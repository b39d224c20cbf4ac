package com.fenvalin.movies.model.response;

import com.google.gson.annotations.SerializedName;

/** A saved entry of the user's (a resume point or a wishlist item) with its video's thumbnail. */
public class ResumeListResponse {

    @SerializedName("id")
    public String id;

    @SerializedName("videoId")
    public String videoId;

    @SerializedName("title")
    public String title;

    @SerializedName("landscapeThumb")
    public String landscapeImage;
}
