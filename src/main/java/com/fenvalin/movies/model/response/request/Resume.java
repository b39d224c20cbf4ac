/*
 * Request body for a resume point. lastTime is a decimal string, which M3U8PlayerScreen builds
 * from VideoView's current position.
 */
package com.fenvalin.movies.model.response.request;

import com.google.gson.annotations.SerializedName;

/** Where the user stopped watching a video, in milliseconds. */
public class Resume {

    @SerializedName("userId")
    public String userId;

    @SerializedName("videoId")
    public String videoId;

    @SerializedName("lastTime")
    public String lastTime;

    public Resume(String userId, String videoId, String lastTime) {
        this.userId = userId;
        this.videoId = videoId;
        this.lastTime = lastTime;
    }
}
