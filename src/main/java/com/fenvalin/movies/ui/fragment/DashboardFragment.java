/*
 * Builds the home screen from one authenticated dashboard request that feeds three sections: a
 * banner slider, a continue-watching row and a list of categories with their videos. getDashboard
 * parses the body, fills the reused banners and watchingList, and creates fresh adapters each time
 * it succeeds. The fragment implements OnClickViewAll, so clicks from the resume and category
 * adapters arrive in onClickView. That method opens the detail screen, opens
 * RecomandationActivity, or calls deleteFromResume, which reloads the whole dashboard after a
 * successful delete.
 */
package com.fenvalin.movies.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.fenvalin.movies.adapter.ContinueWatchListAdapter;
import com.fenvalin.movies.adapter.ListOfCategoryAdapter;
import com.fenvalin.movies.adapter.SliderAdapterExample;
import com.fenvalin.movies.adapter.onclick.OnClickViewAll;
import com.fenvalin.movies.databinding.FragmentDashboardBinding;
import com.fenvalin.movies.model.SliderItemModel;
import com.fenvalin.movies.model.dashboard.CategoryResponse;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.model.response.ResumeListResponse;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.ui.RecomandationActivity;
import com.fenvalin.movies.ui.VideoDetailsActivity;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class DashboardFragment extends Fragment implements OnClickViewAll {

    /**
     * Both lists are final and reused on every load; the slider and resume adapters receive these
     * same instances, so they are cleared before each refill.
     */
    private final ArrayList<VideoResponse> banners = new ArrayList<>();
    private final ArrayList<ResumeListResponse> watchingList = new ArrayList<>();
    public ProgressDialog progressDialog;
    public SliderAdapterExample adapter;
    private FragmentDashboardBinding binding;
    private MyPreferences myPreferences;
    private ListOfCategoryAdapter listOfCategoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentDashboardBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getContext() is non-null here because onViewCreated runs only while the fragment is
        // attached.
        myPreferences = MyPreferences.getPreferences(getContext());
        getDashboard();
    }

    private void getDashboard() {

        // The stored JWT is sent as a bearer token, with the stored user id as the second
        // argument.
        RetrofitClient.getApiService().getDashboard("Bearer " +
                        myPreferences.getJwtToken(),
                        myPreferences.getUserId())
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        if (response.code() == 200) {
                            // The content area is made visible before parsing, so it stays visible
                            // even when parsing then fails and only the error toast appears.
                            binding.allLay.setVisibility(View.VISIBLE);
                            try {
                                JsonElement jsonElement = response.body();
                                // The same body is read twice: as a Gson tree for categories and,
                                // through its JSON text, as an org.json object for banners and
                                // resumes. A null body becomes the text "null", which JSONObject
                                // rejects, so it ends in the catch below.
                                JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));


                                // Without clearing, a reload after deleteFromResume would append a
                                // second copy of every banner and resume entry.
                                banners.clear();
                                watchingList.clear();

                                // A missing "categories" key gives null here without throwing; the
                                // failure only comes at toString() further down, after banners and
                                // resumes are already on screen, and the catch then shows the
                                // default toast.
                                JsonArray categoryArray = jsonElement.getAsJsonObject().getAsJsonArray("categories");

                                //Banners
                                JSONArray jsonArray = jsonObject.getJSONArray("banners");

                                //Resume
                                JSONArray resumeArray = jsonObject.getJSONArray("resumes");

                                // Each banner object is turned back into text and decoded by Gson
                                // into a VideoResponse, keeping server order.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    banners.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), VideoResponse.class)
                                    );
                                }
                                renewItems(banners);

                                for (int i = 0; i < resumeArray.length(); i++) {
                                    watchingList.add(new Gson().fromJson(resumeArray.getJSONObject(i).toString(), ResumeListResponse.class)
                                    );
                                }
                                // The continue row shows only when at least one resume entry
                                // exists; an empty list hides it without building an adapter.
                                if (!watchingList.isEmpty()) {
                                    setResumeAdapter();
                                    binding.continueLay.setVisibility(View.VISIBLE);
                                } else {
                                    binding.continueLay.setVisibility(View.GONE);
                                }


                                //Category with array of video
                                Type categoryListType = new TypeToken<ArrayList<CategoryResponse>>() {
                                }.getType();
                                // TypeToken keeps the element type, which ArrayList.class alone
                                // would lose to erasure, so Gson builds an ArrayList of
                                // CategoryResponse.
                                ArrayList<CategoryResponse> categoryResponses = new Gson().fromJson(categoryArray.toString(), categoryListType);

                                // A new adapter is built on every load, with this fragment as its
                                // view-all click target.
                                listOfCategoryAdapter = new ListOfCategoryAdapter(categoryResponses, requireContext(), DashboardFragment.this);
                                binding.allVideoRecycler.setAdapter(listOfCategoryAdapter);

                            } catch (Exception e) {
                                // Any parse or mapping failure, whatever its type, shows the same
                                // toast as a non-200 response.
                                DeviceUtils.showToastMessage(getContext(), Constant.DEFAULT_ERROR);
                            }
                        } else {
                            DeviceUtils.showToastMessage(getContext(), Constant.DEFAULT_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        // A transport failure is only logged; the screen shows nothing new.
                        Log.d("DashboardFragment---", String.valueOf(t.getMessage()));
                    }
                });
    }

    private void setResumeAdapter() {
        // The method reference forwards the adapter's clicks to onClickView, the same handler the
        // category adapter uses.
        ContinueWatchListAdapter continueWatchListAdapter = new ContinueWatchListAdapter(watchingList, getContext(), this::onClickView);
        binding.continueRecycler.setAdapter(continueWatchListAdapter);
    }

    /**
     * Maps each banner to a slider item by its landscapeImage and configures the slider to cycle
     * automatically.
     */
    private void renewItems(ArrayList<VideoResponse> banners) {
        SliderAdapterExample sliderAdapter = new SliderAdapterExample(getContext(), banners) {
            @Override
            public int getItemCount() {
                return 0;
            }

            @Override
            public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {

            }
        };
        // One SliderItemModel per banner, in the same order, with only imageUrl set; two banners
        // give two slides.
        List<SliderItemModel> sliderItemModels = new ArrayList<>();

        for (VideoResponse videoResponse : banners) {
            SliderItemModel sliderItemModel = new SliderItemModel();
            sliderItemModel.imageUrl = videoResponse.landscapeImage;
            sliderItemModels.add(sliderItemModel);
        }
        sliderAdapter.renewItems(sliderItemModels);
        binding.imageSlider.setSliderAdapter(sliderAdapter);

        binding.imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
        binding.imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        binding.imageSlider.setAutoCycleDirection(2);
        binding.imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        // With auto-cycle on, the slider moves to the next slide every 4 seconds.
        binding.imageSlider.setScrollTimeInSec(4);
        binding.imageSlider.setAutoCycle(true);
        binding.imageSlider.startAutoCycle();
    }

    @Override
    public void onClickView(String id, String value) {
        // The action string is compared case-insensitively to enum names. DETAIL opens
        // VideoDetailsActivity with id as "videoId"; REMOVE deletes the resume entry; any other
        // value opens RecomandationActivity with id as "videoType" and the value itself as
        // "source".
        if (value.equalsIgnoreCase(Constant.EnumKey.DETAIL.name())) {
            Intent intent = new Intent(getContext(), VideoDetailsActivity.class);
            intent.putExtra("videoId", id);
            startActivity(intent);
        } else if (value.equalsIgnoreCase(Constant.EnumKey.REMOVE.name())) {
            deleteFromResume(id);
        } else {
            Intent intent = new Intent(getContext(), RecomandationActivity.class);
            intent.putExtra("videoType", id);
            intent.putExtra("source", value);
            startActivity(intent);
        }
    }

    /**
     * Removes one continue-watching entry by id, then shows the server's "message" and reloads the
     * dashboard.
     */
    private void deleteFromResume(String id) {
        RetrofitClient.getApiService().deleteResume("Bearer " + myPreferences.getJwtToken(),
                        id).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                // Convert ResponseBody to String
                                String responseString = response.body().string();

                                // Parse JSON
                                JSONObject jsonObject = new JSONObject(responseString);

                                // Access values
                                String message = jsonObject.optString("message");
                                DeviceUtils.showSnackBar(binding.parent, message, getContext());
                                // The reload refetches all three sections, so the removed entry
                                // disappears without changing the local list here.
                                getDashboard();
                            } catch (JSONException | IOException exception) {
                                // On a JSON or read error the trace is printed and no reload
                                // happens, so the entry stays visible until the next load.
                                exception.printStackTrace();
                            }
                        } else {
                            DeviceUtils.showToastMessage(getContext(), Constant.DEFAULT_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Log.d("Delete resume", String.valueOf(t.getMessage()));
                    }
                });
    }
}
