/*
 * Lists upcoming videos with a title, release text and a vertical poster loaded with Glide.
 * Tapping a card opens the detail view through OnClickVideo only when a trailer URL is present,
 * and shows a toast otherwise. The share image reports the SHARE key, and updateList replaces the
 * list and redraws all rows.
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
import com.fenvalin.movies.databinding.UpcomingListBinding;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;

import java.util.ArrayList;

public class UpcomingVideoAdapter extends RecyclerView.Adapter<UpcomingVideoAdapter.ViewHolder> {
  private ArrayList<VideoResponse> upcomings;
  public Context context;
  private OnClickVideo onClickVideo;

  public UpcomingVideoAdapter(
      ArrayList<VideoResponse> upcomings, Context context, OnClickVideo onClickVideo) {
    this.upcomings = upcomings;
    this.context = context;
    this.onClickVideo = onClickVideo;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(
        UpcomingListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    VideoResponse response = upcomings.get(position);

    holder.binding.tvTitle.setText(response.title);
    // releaseDate is shown as given, without formatting, so a null value reads "Release on null".
    holder.binding.tvDate.setText("Release on " + response.releaseDate);

    // A null verticalImage throws here. An empty one shows the placeholder.
    if (!response.verticalImage.equalsIgnoreCase("")) {
      Glide.with(context)
          .load(Uri.parse(response.verticalImage))
          .apply(new RequestOptions().placeholder(R.drawable.ic_home).fitCenter())
          .into(holder.binding.imageView);
    } else {
      Glide.with(context).load(R.drawable.ic_home).into(holder.binding.imageView);
    }

    holder.itemView.setOnClickListener(
        v -> {
          // Only null is checked, so an empty trailerUrl still opens the detail view.
          if (response.trailerUrl != null) {
            onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.DETAIL.name());
          } else {
            DeviceUtils.showToastMessage(context, "Trailer not available");
          }
        });
    // Sharing does not depend on a trailer and is reported for every row.
    holder.binding.shapeableImageView.setOnClickListener(
        v -> onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.SHARE.name()));
  }

  public void updateList(ArrayList<VideoResponse> upcomings) {
    this.upcomings = upcomings;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return upcomings == null ? 0 : upcomings.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final UpcomingListBinding binding;

    public ViewHolder(UpcomingListBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
