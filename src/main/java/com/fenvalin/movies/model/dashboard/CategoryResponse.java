/*
 * Gson model of a dashboard category: its name, box type and video list, the list being read from
 * the JSON key videos.
 */
package com.fenvalin.movies.model.dashboard;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {

    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("boxType")
    public String boxType;

    @SerializedName("videos")
    public ArrayList<VideoResponse> categoryContentResponseList;
}
