/*
 * Slider adapter whose images come from sliderItems, set through renewItems, while tap targets
 * come from the banners list fixed at construction. The two lists are paired only by position, and
 * getCount follows sliderItems alone. banners must therefore hold at least as many entries as
 * sliderItems, in the same order.
 */
package com.fenvalin.movies.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvalin.movies.R;
import com.fenvalin.movies.databinding.ImageSliderItemBinding;
import com.fenvalin.movies.model.SliderItemModel;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.ui.VideoDetailsActivity;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Banner slides. Slide i shows item i's image and opens banner i's video when tapped.
 */
public abstract class SliderAdapterExample
    extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {
  private final Context context;
  private final ArrayList<VideoResponse> banners;
  /**
   * Starts empty, so getCount returns 0 until renewItems is called.
   */
  private List<SliderItemModel> sliderItems = new ArrayList<>();

  public SliderAdapterExample(Context context, ArrayList<VideoResponse> banners) {
    this.context = context;
    this.banners = banners;
  }

  public abstract int getItemCount();

  public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);

  /**
   * Swaps in the caller's list without copying; notifyDataSetChanged then makes the slider rebind
   * every slide.
   */
  public void renewItems(List<SliderItemModel> sliderItems) {
    this.sliderItems = sliderItems;
    notifyDataSetChanged();
  }

  @Override
  public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
    return new SliderAdapterVH(
        ImageSliderItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
    // ic_home shows until the slide image loads.
    Glide.with(context)
        .load(sliderItems.get(position).imageUrl)
        .apply(new RequestOptions().placeholder(R.drawable.ic_home).fitCenter())
        .into(viewHolder.binding.imageSlide);

    // position is captured at bind time, and the tapped slide's videoId goes to
    // VideoDetailsActivity as the videoId extra.
    viewHolder.itemView.setOnClickListener(
        v -> {
          Intent intent = new Intent(context, VideoDetailsActivity.class);
          intent.putExtra("videoId", banners.get(position).videoId);
          context.startActivity(intent);
        });
  }

  @Override
  public int getCount() {
    return sliderItems.size();
  }

  public static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
    private final ImageSliderItemBinding binding;

    public SliderAdapterVH(ImageSliderItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
