/*
 * RecyclerView adapter that binds ResumeListResponse entries into ContinueWatchItemBinding rows.
 * Each row loads its landscape image with Glide. Both of a row's actions go to the one
 * OnClickViewAll listener, and the listener tells them apart by the EnumKey name in the second
 * argument.
 */
package com.fenvalin.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvalin.movies.R;
import com.fenvalin.movies.adapter.onclick.OnClickViewAll;
import com.fenvalin.movies.databinding.ContinueWatchItemBinding;
import com.fenvalin.movies.model.response.ResumeListResponse;
import com.fenvalin.movies.utils.Constant;

import java.util.ArrayList;

/**
 * Saved entries (resume points or wishlist items) as landscape thumbnails. A tap asks for the
 * video's details and the remove button asks to delete the entry.
 */
public class ContinueWatchListAdapter
    extends RecyclerView.Adapter<ContinueWatchListAdapter.ViewHolder> {
  /**
   * Kept as the caller passed it, not copied; a null list shows no rows.
   */
  private final ArrayList<ResumeListResponse> watchingList;
  public Context context;
  private final OnClickViewAll onClickViewAll;

  public ContinueWatchListAdapter(
      ArrayList<ResumeListResponse> watchingList, Context context, OnClickViewAll onClickViewAll) {
    this.watchingList = watchingList;
    this.context = context;
    this.onClickViewAll = onClickViewAll;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(
        ContinueWatchItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // The entry is captured by the click lambdas below, and binding the holder again replaces both
    // listeners.
    ResumeListResponse response = watchingList.get(position);

    // ic_home shows until the image arrives; fitCenter scales it to fit inside the view while
    // keeping its aspect ratio.
    Glide.with(context)
        .load(response.landscapeImage)
        .apply(new RequestOptions().placeholder(R.drawable.ic_home).fitCenter())
        .into(holder.binding.thumbImg);

    // A row tap sends the video's id with DETAIL, while the remove button sends the entry's own id
    // with REMOVE, so the two ids differ in meaning.
    holder.itemView.setOnClickListener(
        v -> onClickViewAll.onClickView(response.videoId, Constant.EnumKey.DETAIL.name()));
    holder.binding.removeBtn.setOnClickListener(
        v -> onClickViewAll.onClickView(response.id, Constant.EnumKey.REMOVE.name()));
  }

  @Override
  public int getItemCount() {
    return watchingList == null ? 0 : watchingList.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final ContinueWatchItemBinding binding;

    public ViewHolder(ContinueWatchItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
