/*
 * Renders trending videos as cards with a title, story line, meta line, landscape image and watch,
 * share and watchlist buttons. Every button and the card itself forward the video id to
 * OnClickVideo with a key naming the action. The card and the watch button send DETAIL, the share
 * button sends SHARE and the watchlist button sends WISHLIST. updateList replaces the list and
 * redraws all rows.
 */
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

public class TredingVideoAdapter extends RecyclerView.Adapter<TredingVideoAdapter.ViewHolder> {
  private ArrayList<VideoResponse> trendingVideos;
  public Context context;
  private OnClickVideo onClickVideo;

  public TredingVideoAdapter(
      ArrayList<VideoResponse> trendingVideos, Context context, OnClickVideo onClickVideo) {
    this.trendingVideos = trendingVideos;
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
    VideoResponse response = trendingVideos.get(position);

    holder.binding.tvTitle.setText(response.title);
    holder.binding.tvStoryLine.setText(response.storyLine);

    // The meta line separates age rating, year, genres and duration with bullets. For example, an
    // ageContent of 13 shows as 13+.
    StringBuilder builder = new StringBuilder();
    // Only the last four characters of releaseDate are kept, so a ten-character value keeps
    // characters 6 to 9. A value shorter than four characters, or null, throws.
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
    holder.binding.tvMore.setText(builder);

    // A null landscapeImage throws here. An empty one shows the placeholder.
    if (!response.landscapeImage.equalsIgnoreCase("")) {
      Glide.with(context)
          .load(Uri.parse(response.landscapeImage))
          .apply(new RequestOptions().placeholder(R.drawable.ic_home).fitCenter())
          .into(holder.binding.imageView);
    } else {
      Glide.with(context).load(R.drawable.ic_home).into(holder.binding.imageView);
    }

    // The watch button and the whole card both open the detail view with the same key.
    holder.binding.watchBtn.setOnClickListener(
        v -> onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.DETAIL.name()));
    holder.binding.ivShare.setOnClickListener(
        v -> onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.SHARE.name()));
    // A recycled holder may still show the previous video's added icon.
    holder.binding.ivWatchList.setImageResource(android.R.drawable.ic_menu_add);
    // A second tap sends WISHLIST again, because nothing here toggles the item off.
    holder.binding.ivWatchList.setOnClickListener(
        v -> {
          // The icon switches at once, whatever the callback does.
          holder.binding.ivWatchList.setImageResource(R.drawable.ic_added);
          onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.WISHLIST.name());
        });
    holder.itemView.setOnClickListener(
        v -> onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.DETAIL.name()));
  }

  public void updateList(ArrayList<VideoResponse> trendingVideos) {
    this.trendingVideos = trendingVideos;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return trendingVideos == null ? 0 : trendingVideos.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final ListOfTrendingBinding binding;

    public ViewHolder(ListOfTrendingBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
