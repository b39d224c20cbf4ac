package com.fenvalin.movies.adapter;

import android.content.Context;
import android.content.Intent;

import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.ui.VideoDetailsActivity;

import java.util.ArrayList;

/**
 * A category's videos as vertical thumbnails, shown as search results are. Tapping one opens its
 * details.
 */
public class Vertical_thumb_Adapter extends SearchVideoAdapter {

  public Vertical_thumb_Adapter(ArrayList<VideoResponse> videos, Context context) {
    super(videos, context, (videoId, type) -> {
      Intent intent = new Intent(context, VideoDetailsActivity.class);
      intent.putExtra("videoId", videoId);
      context.startActivity(intent);
    });
  }
}
