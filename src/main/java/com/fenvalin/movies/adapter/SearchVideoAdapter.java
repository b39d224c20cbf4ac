/*
 * Shows search results as thumbnails loaded with Glide. Tapping a result reports its video id with
 * the DETAIL key to OnClickVideo. The image comes from thumbOf, which a subclass can override to
 * pick another field, and updateList replaces the list and redraws all rows.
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
import com.fenvalin.movies.databinding.RecomandListOfAllVideoBinding;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.utils.Constant;

import java.util.ArrayList;

public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.ViewHolder> {
  private ArrayList<VideoResponse> searchVideos;
  public Context context;
  private OnClickVideo onClickVideo;

  public SearchVideoAdapter(
      ArrayList<VideoResponse> searchVideos, Context context, OnClickVideo onClickVideo) {
    this.searchVideos = searchVideos;
    this.context = context;
    this.onClickVideo = onClickVideo;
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
    VideoResponse response = searchVideos.get(position);

    // A null thumbnail throws here. An empty one shows the placeholder.
    if (!thumbOf(response).equalsIgnoreCase("")) {
      // The placeholder also shows while the remote image loads. fitCenter scales the image to fit
      // inside the view without cropping.
      Glide.with(context)
          .load(Uri.parse(thumbOf(response)))
          .apply(new RequestOptions().placeholder(R.drawable.ic_home).fitCenter())
          .into(holder.binding.thumbImg);
    } else {
      // Loading the placeholder explicitly replaces any image left in a recycled holder by the
      // previous row.
      Glide.with(context).load(R.drawable.ic_home).into(holder.binding.thumbImg);
    }

    holder.itemView.setOnClickListener(
        v -> onClickVideo.callVideoOnClick(response.videoId, Constant.EnumKey.DETAIL.name()));
  }

  /** The image shown for a video: its vertical thumbnail. */
  protected String thumbOf(VideoResponse response) {
    return response.verticalImage;
  }

  /**
   * Keeps the given list by reference, so the caller's later changes to it show after the next
   * notify.
   */
  public void updateList(ArrayList<VideoResponse> searchVideos) {
    this.searchVideos = searchVideos;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return searchVideos == null ? 0 : searchVideos.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final RecomandListOfAllVideoBinding binding;

    public ViewHolder(RecomandListOfAllVideoBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
