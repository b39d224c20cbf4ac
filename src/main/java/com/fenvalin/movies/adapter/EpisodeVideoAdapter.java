/*
 * RecyclerView adapter over Episode objects using RecomandListOfAllVideoBinding rows. Each row
 * loads the episode's thumb with Glide and reports taps through OnClickVideo. The key it reports
 * is a playable URL, not a video id, and the EPISODE name lets the listener tell this case apart.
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
import com.fenvalin.movies.adapter.onclick.OnClickVideo;
import com.fenvalin.movies.databinding.RecomandListOfAllVideoBinding;
import com.fenvalin.movies.model.video.Episode;
import com.fenvalin.movies.utils.Constant;

import java.util.ArrayList;

/**
 * A series' episodes. Tapping one hands its video URL to the host as an EPISODE.
 */
public class EpisodeVideoAdapter extends RecyclerView.Adapter<EpisodeVideoAdapter.ViewHolder> {
  /**
   * Kept as given, not copied; getItemCount treats null as empty.
   */
  private final ArrayList<Episode> episodes;
  public Context context;
  private final OnClickVideo onClickVideo;

  public EpisodeVideoAdapter(ArrayList<Episode> episodes, Context context, OnClickVideo onClickVideo) {
    this.episodes = episodes;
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
    Episode episode = episodes.get(position);

    // ic_home is the placeholder until the thumb loads; fitCenter keeps the aspect ratio.
    Glide.with(context)
        .load(episode.thumb)
        .apply(new RequestOptions().placeholder(R.drawable.ic_home).fitCenter())
        .into(holder.binding.thumbImg);

    // Each bind replaces the listener, so a recycled holder reports the episode at its latest
    // position.
    holder.itemView.setOnClickListener(
        v -> onClickVideo.callVideoOnClick(episode.videoUrl, Constant.EnumKeyURL.EPISODE.name()));
  }

  @Override
  public int getItemCount() {
    return episodes == null ? 0 : episodes.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final RecomandListOfAllVideoBinding binding;

    public ViewHolder(RecomandListOfAllVideoBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
