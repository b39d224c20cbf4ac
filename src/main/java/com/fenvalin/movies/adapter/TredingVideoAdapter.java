package com.fenvalin.movies.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvalin.movies.R;
import com.fenvalin.movies.adapter.onclick.OnClickVideo;
import com.fenvalin.movies.databinding.ListOfTrendingBinding;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.utils.Constant;

import java.util.ArrayList;

/**
 * Trending cards with title, storyline, a meta line and actions. Every action goes through one
 * callback keyed by an EnumKey name.
 */
public class TredingVideoAdapter extends RecyclerView.Adapter<TredingVideoAdapter.ViewHolder> {
  private ArrayList<VideoResponse> upcomings;
  public Context context;
  private OnClickVideo onClickVideo;

  public TredingVideoAdapter(
      ArrayList<VideoResponse> upcomings, Context context, OnClickVideo onClickVideo) {
    this.upcomings = upcomings;
    this.context = context;
    this.onClickVideo = onClickVideo;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(
        ListOfTrendingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    VideoResponse response = upcomings.get(position);

    holder.defaultVideosBinding.tvTitle.setText(response.title);
    holder.defaultVideosBinding.tvStoryLine.setText(response.storyLine);

    StringBuilder builder = new StringBuilder();
    // Meta line format: "● 16+  ● yyyy  ● genres  ● duration".
    builder
        .append("\u25CF ")
        .append(response.ageContent)
        .append("+")
        .append("  \u25CF ")
        .append(response.releaseDate.substring(response.releaseDate.length() - 4))
        .append("  \u25CF ")
        .append(response.genres)
        .append("  \u25CF ")
        .append(response.totalDuration);
    holder.defaultVideosBinding.tvMore.setText(builder);

    // A null landscapeImage throws here. An empty one shows the placeholder.
    if (!response.landscapeImage.equalsIgnoreCase("")) {
      Glide.with(context)
          .load(Uri.parse(response.landscapeImage))
          .apply(new RequestOptions().placeholder(R.drawable.ic_home).fitCenter())
          .into(holder.defaultVideosBinding.imageView);
    } else {
      Glide.with(context).load(R.drawable.ic_home).into(holder.defaultVideosBinding.imageView);
    }

    holder.defaultVideosBinding.watchBtn.setOnClickListener(
        v -> onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.DETAIL.name()));
    holder.defaultVideosBinding.ivShare.setOnClickListener(
        v -> onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.SHARE.name()));
    // A recycled holder may still show the previous video's added icon.
    holder.defaultVideosBinding.ivWatchList.setImageResource(android.R.drawable.ic_menu_add);
    holder.defaultVideosBinding.ivWatchList.setOnClickListener(
        v -> {
          // The icon switches at once, whatever the callback does.
          holder.defaultVideosBinding.ivWatchList.setImageResource(R.drawable.ic_added);
          onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.WISHLIST.name());
        });
    // Tapping the row does the same as the watch button.
    holder.itemView.setOnClickListener(
        v -> onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.DETAIL.name()));
  }

  public void updateList(ArrayList<VideoResponse> upcomings) {
    this.upcomings = upcomings;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return upcomings == null ? 0 : upcomings.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final ListOfTrendingBinding defaultVideosBinding;

    public ViewHolder(ListOfTrendingBinding defaultVideosBinding) {
      super(defaultVideosBinding.getRoot());
      this.defaultVideosBinding = defaultVideosBinding;
    }
  }
}
