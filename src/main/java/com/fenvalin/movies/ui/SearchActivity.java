/*
 * Lets the user search all videos by title. initView wires the grid and back button, sends one
 * request for the searchable list and then attaches a text watcher. The response fills
 * videoResponses, builds the adapter and reapplies whatever is already in the search box. Every
 * later edit filters that same full list again, so deleting characters widens the results. Tapping
 * a result opens its details screen by id.
 */
package com.fenvalin.movies.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.fenvalin.movies.adapter.SearchVideoAdapter;
import com.fenvalin.movies.adapter.onclick.OnClickVideo;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivitySearchBinding;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.network.RetrofitClient;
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

public class SearchActivity extends BaseActivity implements  OnClickVideo{
    private ActivitySearchBinding binding;
    /**
     * Unfiltered result of the search request; only the response callback adds to it.
     */
    private ArrayList<VideoResponse> videoResponses = new ArrayList<>();
    private SearchVideoAdapter searchVideoAdapter;
    private  MyPreferences myPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences(this);
        binding.allVideoRecycler.setHasFixedSize(true);
        binding.allVideoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        binding.backBtn.setOnClickListener(view -> finish());
        // The request is sent before the text watcher is attached. Typing before the response
        // arrives reaches filter() while the adapter is still null; the exception is caught there,
        // and the typed text is applied once the list arrives.
        getAllSearchVideo();
        binding.searchEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit with the whole current text, not just the changed part.
                filter(editable.toString());
            }
        });
    }

    /**
     * Keeps each video whose title contains the text, ignoring case; for example "king" keeps a
     * title "The Lion King". The result replaces the adapter's list, while videoResponses stays
     * whole.
     */
    private void filter(String text) {
        /* new array list that will hold the filtered data */

        try {
            ArrayList<VideoResponse> filterdNames = new ArrayList<>();
            /* looping through existing elements */
            for (VideoResponse s : videoResponses) {
                /* if the existing elements contains the search input */
                if (s.title.toLowerCase().contains(text.toLowerCase())) {
                    /* adding the element to filtered list */
                    filterdNames.add(s);
                }
            }

           searchVideoAdapter.updateList(filterdNames);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getAllSearchVideo() {
        // Sends the saved JWT as a bearer token. Unlike the other lists, this request takes no
        // type or language.
        RetrofitClient.getApiService().getSearch("Bearer " + myPreferences.getJwtToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                binding.progressBar.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject res = new JSONObject(response.body().string());
                        // A missing or non-array "videos" gives null, so nothing is added and no
                        // message shows.
                        JSONArray results = res.optJSONArray("videos");
                        if (results!=null) {
                            for (int i = 0; i < results.length(); i++) {
                                VideoResponse data = new Gson().fromJson(results.getJSONObject(i).toString(), VideoResponse.class);
                                videoResponses.add(data);
                            }

                            setToAdapter();
                            // Applies any text typed while the request was pending.
                            filter(binding.searchEditTxt.getText().toString());
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shown for any code other than 200, or a 200 with no body; the grid stays
                    // empty.
                    DeviceUtils.showToastMessage(SearchActivity.this, "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                binding.progressBar.setVisibility(View.GONE);
                DeviceUtils.showToastMessage(SearchActivity.this, "Something went wrong");
                Log.d("SearchActivity---", String.valueOf(t.getMessage()));
            }
        });
    }

    private void setToAdapter() {
        searchVideoAdapter = new SearchVideoAdapter(videoResponses, getApplicationContext(), this);
        binding.allVideoRecycler.setAdapter(searchVideoAdapter);
    }

    @Override
    public void callVideoOnClick(String videoId, String type) {
        // Only the id goes to the details screen; the type is not used.
        Intent intent = new Intent(getApplicationContext(), VideoDetailsActivity.class);
        intent.putExtra("videoId", videoId);
        startActivity(intent);
    }
}
