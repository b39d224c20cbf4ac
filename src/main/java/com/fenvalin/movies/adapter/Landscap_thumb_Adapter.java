/*
 * Overrides only thumbOf, returning the landscape image URL in place of the parent's choice;
 * everything else is inherited.
 */
package com.fenvalin.movies.adapter;

import android.content.Context;

import com.fenvalin.movies.model.dashboard.VideoResponse;

import java.util.ArrayList;

/**
 * Same as Vertical_thumb_Adapter, but shows each video's landscape image.
 */
public class Landscap_thumb_Adapter extends Vertical_thumb_Adapter {

  public Landscap_thumb_Adapter(ArrayList<VideoResponse> videos, Context context) {
    super(videos, context);
  }

  @Override
  protected String thumbOf(VideoResponse response) {
    return response.landscapeImage;
  }
}
