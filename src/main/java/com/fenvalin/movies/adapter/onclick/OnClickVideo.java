package com.fenvalin.movies.adapter.onclick;

/**
 * A video row's action: key is a video id (or an episode URL) and type an EnumKey name.
 */
public interface OnClickVideo {
    void callVideoOnClick(String key, String type);
}
