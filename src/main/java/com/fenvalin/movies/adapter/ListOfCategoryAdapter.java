/*
 * Renders one row per category, each holding the category name, a nested list of its content and a
 * view-all link. onBindViewHolder picks the nested adapter type from the category's boxType and
 * hands the category's content list to a new adapter each time a row is bound. The view-all click
 * reports the boxType and category name back through OnClickViewAll, and the caller decides where
 * to go.
 */
package com.fenvalin.movies.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalin.movies.adapter.onclick.OnClickViewAll;
import com.fenvalin.movies.databinding.AllVideoCategoryListBinding;
import com.fenvalin.movies.model.dashboard.CategoryResponse;

import java.util.ArrayList;

public class ListOfCategoryAdapter extends RecyclerView.Adapter<ListOfCategoryAdapter.VH> {
  public Landscap_thumb_Adapter customThumbAdapter;
  public Vertical_thumb_Adapter defaultThumbAdapter;
  public Vertical_thumb_Adapter bigLandscapeThumbAdapter;
  public Landscap_thumb_Adapter bigVerticalThumbAdapter;
  /**
   * landscapeAdapter and verticalAdapter are overwritten on every bind. They only refer to the
   * adapter of the row bound most recently, not to any particular row.
   */
  public Landscap_thumb_Adapter landscapeAdapter;
  public Vertical_thumb_Adapter verticalAdapter;
  public ArrayList<CategoryResponse> categoryResponseArrayList;
  public Context context;
  private OnClickViewAll onClickViewAll;
  public Bundle bundle;

  public ListOfCategoryAdapter(
      ArrayList<CategoryResponse> categoryResponseArrayList,
      Context context,
      OnClickViewAll onClickViewAll) {
    this.categoryResponseArrayList = categoryResponseArrayList;
    this.context = context;
    this.onClickViewAll = onClickViewAll;
  }

  @NonNull
  @Override
  public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new VH(
        AllVideoCategoryListBinding.inflate(
            LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull VH holder, int position) {
    CategoryResponse response = categoryResponseArrayList.get(position);
    holder.listOfCategoryBinding.categoryName.setText(response.categoryName);

    // Matching ignores case. VERTICAL, BIG_HORIZONTAL and any unrecognised or empty type get a
    // Vertical_thumb_Adapter, while HORIZONTAL, BIG_VERTICAL and CUSTOM get a
    // Landscap_thumb_Adapter. A null boxType throws here.
    if (response.boxType.equalsIgnoreCase("VERTICAL")) {
      // A new adapter is built on every bind, so scrolling a row back into view rebuilds its
      // nested list rather than reusing the earlier adapter.
      verticalAdapter = new Vertical_thumb_Adapter(response.categoryContentResponseList, context);
      verticalAdapter.updateList(response.categoryContentResponseList);
      holder.listOfCategoryBinding.allVideoByCategoryRecycler.setAdapter(verticalAdapter);
    } else if (response.boxType.equalsIgnoreCase("HORIZONTAL")) {
      landscapeAdapter = new Landscap_thumb_Adapter(response.categoryContentResponseList, context);
      landscapeAdapter.updateList(response.categoryContentResponseList);
      holder.listOfCategoryBinding.allVideoByCategoryRecycler.setAdapter(landscapeAdapter);
    } else if (response.boxType.equalsIgnoreCase("BIG_VERTICAL")) {
      landscapeAdapter = new Landscap_thumb_Adapter(response.categoryContentResponseList, context);
      landscapeAdapter.updateList(response.categoryContentResponseList);
      holder.listOfCategoryBinding.allVideoByCategoryRecycler.setAdapter(landscapeAdapter);
    } else if (response.boxType.equalsIgnoreCase("BIG_HORIZONTAL")) {
      verticalAdapter = new Vertical_thumb_Adapter(response.categoryContentResponseList, context);
      verticalAdapter.updateList(response.categoryContentResponseList);
      holder.listOfCategoryBinding.allVideoByCategoryRecycler.setAdapter(verticalAdapter);
    } else if (response.boxType.equalsIgnoreCase("CUSTOM")) {
      landscapeAdapter = new Landscap_thumb_Adapter(response.categoryContentResponseList, context);
      landscapeAdapter.updateList(response.categoryContentResponseList);
      holder.listOfCategoryBinding.allVideoByCategoryRecycler.setAdapter(landscapeAdapter);
    } else {
      verticalAdapter = new Vertical_thumb_Adapter(response.categoryContentResponseList, context);
      verticalAdapter.updateList(response.categoryContentResponseList);
      holder.listOfCategoryBinding.allVideoByCategoryRecycler.setAdapter(verticalAdapter);
    }

    // The lambda captures this row's response, so a recycled holder reports the category it
    // currently shows.
    holder.listOfCategoryBinding.viewALl.setOnClickListener(
        v -> onClickViewAll.onClickView(response.boxType, response.categoryName));
  }

  @Override
  public int getItemCount() {
    // A null list is treated as empty instead of failing.
    return categoryResponseArrayList == null ? 0 : categoryResponseArrayList.size();
  }

  public static class VH extends RecyclerView.ViewHolder {
    private final AllVideoCategoryListBinding listOfCategoryBinding;

    public VH(AllVideoCategoryListBinding listOfCategoryBinding) {
      super(listOfCategoryBinding.getRoot());
      this.listOfCategoryBinding = listOfCategoryBinding;
    }
  }
}
