/*
 * Shows a three-column grid of videos of one type, fetched once from the server, and narrows it by
 * language through two tabs. initView reads the type and title from the launching intent, wires
 * the buttons and tabs, then starts the request. The response fills videoResponses, builds the
 * adapter and applies the selected tab's filter. Tab changes rebuild the shown list from
 * videoResponses, which stays the unfiltered source, so switching tabs never loses items. Tapping
 * a video opens its details screen by id.
 */
package com.fenvalin.movies.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.fenvalin.movies.adapter.SearchVideoAdapter;
import com.fenvalin.movies.adapter.onclick.OnClickVideo;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityRecomandationBinding;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecomandationActivity extends BaseActivity implements OnClickVideo {
    private ActivityRecomandationBinding binding;
    /**
     * Full list as received from the server. filter() reads it and never changes it, and the
     * adapter is built over it before the first filter narrows what is shown.
     */
    private ArrayList<VideoResponse> videoResponses = new ArrayList<>();
    private SearchVideoAdapter searchVideoAdapter;
    private MyPreferences myPreferences;
    /**
     * Type sent to getByType, taken from the "videoType" intent extra.
     */
    private String videoType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=ActivityRecomandationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        videoType=intent.getStringExtra("videoType");
        binding.title.setText(intent.getStringExtra("source"));
        myPreferences = MyPreferences.getPreferences(this);
        binding.allVideoRecycler.setHasFixedSize(true);
        binding.allVideoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        binding.ivSearch.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), SearchActivity.class));
        });
        binding.backBtn.setOnClickListener(view -> finish());
        binding.tlLanguage.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 filters by English; any other position filters by Hindi.
                if (tab.getPosition() == 1){
                    //English
                    filter("English");
                }else {
                    //Hindi
                    filter("Hindi");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        getAllVideo();

    }

    /**
     * Keeps each video whose language contains the text, ignoring case, and hands the result to
     * the adapter. For example, a video whose language is "Hindi, English" passes both the Hindi
     * and the English tab, while "Tamil" passes neither.
     */
    private void filter(String text) {
        /* new array list that will hold the filtered data */

        try {
            ArrayList<VideoResponse> filterdNames = new ArrayList<>();
            /* looping through existing elements */
            for (VideoResponse s : videoResponses) {
                /* if the existing elements contains the search input */
                if (s.language.toLowerCase().contains(text.toLowerCase())) {
                    /* adding the element to filtered list */
                    filterdNames.add(s);
                }
            }

           // searchVideoAdapter is null until the response arrives. A tab change before then
           // throws here and is only printed; the selected tab is applied once the list arrives.
           searchVideoAdapter.updateList(filterdNames);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getAllVideo() {
        // Sends the saved JWT as a bearer token together with the type. The callback runs after
        // initView has returned, so the tab listener is already attached when the list arrives.
        RetrofitClient.getApiService().getByType("Bearer " + myPreferences.getJwtToken(), videoType).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Hidden for any HTTP response, success or error, and on failure.
                binding.progressBar.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject res = new JSONObject(response.body().string());
                        // optJSONArray gives null when "videos" is missing or is not an array;
                        // then nothing is added and no message is shown.
                        JSONArray results = res.optJSONArray("videos");
                        if (results!=null) {
                            for (int i = 0; i < results.length(); i++) {
                                // Each element is turned back into text and parsed by Gson into a
                                // VideoResponse, then appended to the full list in server order.
                                VideoResponse data = new Gson().fromJson(results.getJSONObject(i).toString(), VideoResponse.class);
                                videoResponses.add(data);
                            }

                            setToAdapter();
                            // The selected tab's language applies from the start, as a tab change
                            // does.
                            filter(binding.tlLanguage.getSelectedTabPosition() == 1 ? "English" : "Hindi");
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any code other than 200, or a 200 with no body, shows the default error
                    // message and the grid stays empty.
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                binding.progressBar.setVisibility(View.GONE);
                DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                Log.d("RecomandationActivity---", String.valueOf(t.getMessage()));
            }
        });
    }

    private void setToAdapter() {
        // The adapter starts over the full list; the filter call that follows replaces what it
        // shows.
        searchVideoAdapter = new SearchVideoAdapter(videoResponses, getApplicationContext(), this);
        binding.allVideoRecycler.setAdapter(searchVideoAdapter);
    }

    @Override
    public void callVideoOnClick(String videoId, String type) {
        // Only the video id is passed on; the type argument is not used here.
        Intent intent = new Intent(getApplicationContext(), VideoDetailsActivity.class);
        intent.putExtra("videoId", videoId);
        startActivity(intent);
    }
}
