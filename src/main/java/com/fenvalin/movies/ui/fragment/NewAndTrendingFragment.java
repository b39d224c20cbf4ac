/*
 * Lists the videos the server returns for the "NEW_RELEASE" type in a vertical RecyclerView and
 * handles actions on each item. onViewCreated sets up the list and calls getAllUpcomingVideo,
 * which decodes the response's "videos" array into videoResponses and hands it to a fresh
 * TredingVideoAdapter. Item clicks come back through callVideoOnClick, which shares an app link,
 * adds the video to the wishlist, or opens the detail screen. Network failures are only logged.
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
import com.fenvalin.movies.R;
import com.fenvalin.movies.adapter.TredingVideoAdapter;
import com.fenvalin.movies.adapter.onclick.OnClickVideo;
import com.fenvalin.movies.databinding.FragmentNewAndTrendingBinding;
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

public class NewAndTrendingFragment extends Fragment implements OnClickVideo {

    private FragmentNewAndTrendingBinding binding;
    private MyPreferences myPreferences;
    /**
     * Filled only by getAllUpcomingVideo; the adapter receives this same list instance.
     */
    private ArrayList<VideoResponse> videoResponses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentNewAndTrendingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myPreferences = MyPreferences.getPreferences(getContext());

        // Fixed size lets RecyclerView skip a relayout of itself when item contents change.
        binding.trendingRecycler.setHasFixedSize(true);
        binding.trendingRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        getAllUpcomingVideo();
    }

    private void getAllUpcomingVideo() {
        RetrofitClient.getApiService()
                .getByType("Bearer " +
                                myPreferences.getJwtToken(),
                        "NEW_RELEASE")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // Any code other than 200, or an empty body, shows the generic toast.
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                // Convert ResponseBody to String
                                String responseString = response.body().string();

                                // Parse JSON
                                JSONObject jsonObject = new JSONObject(responseString);

                                // Access values
                                JSONArray videoList = jsonObject.optJSONArray("videos");
                                // optJSONArray gives null when "videos" is missing or not an
                                // array; the list and any current adapter are then left unchanged.
                                if (videoList != null) {
                                    // Cleared first: the list outlives the view, which is created
                                    // again when the user returns to this tab.
                                    videoResponses.clear();
                                    for (int i = 0; i < videoList.length(); i++) {
                                        // If one element fails to decode, the loop stops there:
                                        // earlier items stay in the list but setToAdapter is
                                        // skipped, so nothing new is shown.
                                        videoResponses.add(new Gson().fromJson(videoList.getJSONObject(i).toString(), VideoResponse.class));
                                    }
                                    setToAdapter();
                                }

                            } catch (JSONException | IOException exception) {
                                exception.printStackTrace();
                            }
                        } else {
                            DeviceUtils.showToastMessage(getContext(), "Something went wrong");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                        Log.d("NewAndTrendingFragment---", String.valueOf(t.getMessage()));
                    }
                });
    }

    private void setToAdapter() {
        // A new adapter is created for each response, with this fragment as its click listener.
        TredingVideoAdapter adapter = new TredingVideoAdapter(videoResponses, getContext(), this);
        binding.trendingRecycler.setAdapter(adapter);
    }

    @Override
    public void callVideoOnClick(String id, String value) {
        // Matching is case-insensitive against enum names: SHARE shares the app link, WISHLIST
        // adds id to the wishlist, and any other value opens VideoDetailsActivity with id as
        // "videoId".
        if (value.equalsIgnoreCase(Constant.EnumKey.SHARE.name())) {
            shareContentWithUrl(this);
        } else if (value.equalsIgnoreCase(Constant.EnumKey.WISHLIST.name())) {
            addToWishlist(id);
        } else {
            Intent intent = new Intent(getContext(), VideoDetailsActivity.class);
            intent.putExtra("videoId", id);
            startActivity(intent);
        }
    }

    /**
     * Sends the video id and the stored user id with the bearer token. Any 200 response counts as
     * success, whatever the body says.
     */
    private void addToWishlist(String id) {
        RetrofitClient.getApiService()
                .addToWishlist("Bearer " + myPreferences.getJwtToken(),
                        id,
                        myPreferences.getUserId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.code() == 200) {
                            DeviceUtils.showToastMessage(getContext(), "Wishlist added successfully");
                        } else {
                            DeviceUtils.showToastMessage(getContext(), Constant.DEFAULT_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Log.d("LOG Add wishlist", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Static and taking the fragment as a parameter, so any fragment can use it. It builds a
     * plain-text message with the app name and a store listing link made from the package name.
     * requireContext() throws if the fragment is detached.
     */
    static void shareContentWithUrl(Fragment fragment) {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");

        // Sharing Body
        String shareBody = "Enjoy latest movies, web-series, short films and many more from " + fragment.getString(R.string.app_name) + "\nYou can download the application by using below link\nhttps://play.google.com/store/apps/details?id=" + fragment.requireContext().getPackageName();

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // createChooser shows the system picker titled "Share" every time instead of reusing a
        // default app.
        fragment.startActivity(Intent.createChooser(sharingIntent, "Share"));
    }
}
