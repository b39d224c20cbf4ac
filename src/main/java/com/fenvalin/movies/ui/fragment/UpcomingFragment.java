/*
 * Lists the server's upcoming videos in a RecyclerView. onViewCreated reads the stored session,
 * sets up a vertical linear list and starts getAllUpcomingVideo. Its callback refills the shared
 * videoResponses list from the "videos" array and calls setToAdapter, which sets a new adapter
 * with this fragment as the click listener. In callVideoOnClick, a share action calls
 * NewAndTrendingFragment's shareContentWithUrl; every other value opens VideoDetailsActivity with
 * the id.
 */
package com.fenvalin.movies.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.fenvalin.movies.adapter.UpcomingVideoAdapter;
import com.fenvalin.movies.adapter.onclick.OnClickVideo;
import com.fenvalin.movies.databinding.FragmentUpcomingBinding;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.ui.VideoDetailsActivity;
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

/**
 * Lists UPCOMING videos. A row's share action shares the app, anything else opens the video.
 */
public class UpcomingFragment extends Fragment implements OnClickVideo {

    private FragmentUpcomingBinding binding;
    private MyPreferences myPreferences;
    /**
     * The one list handed to each adapter. It is cleared and refilled on each successful fetch.
     */
    private final ArrayList<VideoResponse> videoResponses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUpcomingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here rather than in onCreateView because the request built below needs the token.
        myPreferences = MyPreferences.getPreferences(getContext());

        // Row changes never resize the list view itself, which lets RecyclerView skip relayout of
        // its parent.
        binding.upcomingRecycler.setHasFixedSize(true);
        binding.upcomingRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        getAllUpcomingVideo();
    }

    private void getAllUpcomingVideo() {
        RetrofitClient.getApiService()
                .getUpcoming("Bearer " + myPreferences.getJwtToken())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                // optJSONArray gives null when "videos" is missing or not an
                                // array. In that case nothing is cleared and the old rows remain.
                                JSONArray videoList = jsonObject.optJSONArray("videos");
                                if (videoList != null) {
                                    // Cleared only once a usable array is present.
                                    videoResponses.clear();
                                    for (int i = 0; i < videoList.length(); i++) {
                                        videoResponses.add(new Gson().fromJson(videoList.getJSONObject(i).toString(), VideoResponse.class));
                                    }
                                    // Runs only after the whole array has been parsed. A bad
                                    // element throws first, and the adapter is not replaced.
                                    setToAdapter();
                                }

                            } catch (JSONException | IOException exception) {
                                exception.printStackTrace();
                            }
                        } else {
                            // A non-200 status or an empty body shows a fixed message and keeps
                            // the current list.
                            DeviceUtils.showToastMessage(getContext(), "Something went wrong");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Log.d("UpcomingFragment---", String.valueOf(t.getMessage()));
                    }
                });
    }

    private void setToAdapter() {
        // A new adapter is built per load and receives this fragment as its OnClickVideo.
        UpcomingVideoAdapter adapter = new UpcomingVideoAdapter(videoResponses, getContext(), this);
        binding.upcomingRecycler.setAdapter(adapter);
    }

    @Override
    public void callVideoOnClick(String id, String value) {
        // Case-insensitive, so any casing of the SHARE name counts as share.
        if (value.equalsIgnoreCase(Constant.EnumKey.SHARE.name())) {
            NewAndTrendingFragment.shareContentWithUrl(this);
        } else {
            // Every value that is not share, including unknown ones, opens the details screen.
            Intent intent = new Intent(getContext(), VideoDetailsActivity.class);
            intent.putExtra("videoId", id);
            startActivity(intent);
        }
    }
}
