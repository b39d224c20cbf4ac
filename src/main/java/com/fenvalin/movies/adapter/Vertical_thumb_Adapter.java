package com.fenvalin.movies.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvalin.movies.R;
import com.fenvalin.movies.databinding.RecomandListOfAllVideoBinding;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.ui.VideoDetailsActivity;

import java.util.ArrayList;

/**
 * A category's videos as vertical thumbnails. Tapping one opens its details.
 */
public class Vertical_thumb_Adapter extends RecyclerView.Adapter<Vertical_thumb_Adapter.ViewHolder> {
  private ArrayList<VideoResponse> videos;
  public Context context;

  public Vertical_thumb_Adapter(ArrayList<VideoResponse> videos, Context context) {
    this.videos = videos;
    this.context = context;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(
        RecomandListOfAllVideoBinding.inflate(
            LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    VideoResponse response = videos.get(position);

    Glide.with(context)
        .load(thumbOf(response))
        .apply(new RequestOptions().placeholder(R.drawable.ic_home).fitCenter())
        .into(holder.binding.thumbImg);

    holder.itemView.setOnClickListener(
        v -> {
          Intent intent = new Intent(context, VideoDetailsActivity.class);
          intent.putExtra("videoId", response.videoId);
          context.startActivity(intent);
        });
  }

  /** The image this adapter shows for a video. */
  protected String thumbOf(VideoResponse response) {
    return response.verticalImage;
  }

  public void updateList(ArrayList<VideoResponse> videos) {
    this.videos = videos;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return videos == null ? 0 : videos.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final RecomandListOfAllVideoBinding binding;

    public ViewHolder(RecomandListOfAllVideoBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
