/*
 * Shows one video's details and decides how playback starts. initView reads the id and requests
 * the details, which bring the video and the user's subscription expiry. showDetails fills the
 * screen, sets up episodes and then requests more videos in the same language. Every play path
 * goes through checkRated: full videos and episodes need a subscription, and titles rated above 17
 * ask for confirmation in a dialog before playVideo opens the player. Taps from either list come
 * back through callVideoOnClick.
 */
package com.fenvalin.movies.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenvalin.movies.R;
import com.fenvalin.movies.adapter.EpisodeVideoAdapter;
import com.fenvalin.movies.adapter.SearchVideoAdapter;
import com.fenvalin.movies.adapter.onclick.OnClickVideo;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityVideoDetailsBinding;
import com.fenvalin.movies.model.dashboard.VideoResponse;
import com.fenvalin.movies.model.video.Episode;
import com.fenvalin.movies.model.video.Video;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.players.M3U8PlayerScreen;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailsActivity extends BaseActivity implements OnClickVideo {
    private ActivityVideoDetailsBinding binding;
    private MyPreferences myPreferences;
    /**
     * isSubscribed holds the user's subscribeExpireDate text. It starts as "NA", which checkRated
     * treats as not subscribed until the details arrive.
     */
    private String videoId,isSubscribed="NA";
    /**
     * Related videos in the same language, appended by getVideoByLanguage and shown in rvVideos.
     */
    private final ArrayList<VideoResponse> videoList = new ArrayList<>();
    /**
     * Set only by a successful details response; the play handlers and checkRated read it.
     */
    private Video videoResponse;
    /**
     * Last dialog built by openPop; its buttons dismiss it through this field.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=ActivityVideoDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences(this);
        videoId = getIntent().getStringExtra("videoId");
        // Without an id there is nothing to load, so the screen closes before any request is sent.
        if (videoId == null) {
            DeviceUtils.showToastMessage(this, Constant.DEFAULT_ERROR);
            finish();
            return;
        }
        getVideoDetails();
        binding.rvVideos.setHasFixedSize(true);
        binding.rvVideos.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.backBtn.setOnClickListener(view -> finish());
        binding.ivShare.setOnClickListener(view -> shareContentWithUrl());
        binding.episodeRecyclerView.setHasFixedSize(true);
        binding.episodeRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // These handlers read videoResponse. Their views stay hidden until details arrive, and a
        // body that fails to parse closes the screen.
        binding.playBtn.setOnClickListener(view-> checkRated(videoResponse.videoUrl, Constant.EnumKeyURL.FULL_VIDEO.name()));
        binding.btnPlay.setOnClickListener(view-> checkRated(videoResponse.videoUrl, Constant.EnumKeyURL.FULL_VIDEO.name()));
        binding.thumbImg.setOnClickListener(view-> checkRated(videoResponse.trailerUrl, Constant.EnumKeyURL.TRAILER.name()));
        binding.btnTrailer.setOnClickListener(view-> checkRated(videoResponse.trailerUrl, Constant.EnumKeyURL.TRAILER.name()));
    }

    private void getVideoDetails() {
        RetrofitClient.getApiService().getVideoDetails("Bearer " + myPreferences.getJwtToken(),
                videoId, myPreferences.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only 200 reveals the layout. Any other code, a body that fails to parse or a
                // failed request shows a toast and closes the screen.
                if (response.code() == 200) {
                    binding.mainLay.setVisibility(View.VISIBLE);
                    try {
                        // The body is read as a string once. A missing "user" or "video" object
                        // throws JSONException, which closes the screen.
                        JSONObject resObj = new JSONObject(response.body().string());
                        JSONObject userObj = resObj.getJSONObject("user");
                        // org.json returns the text "null" from getString when the field is JSON
                        // null, which is why checkRated tests for "null" as well as "NA".
                        isSubscribed = userObj.getString("subscribeExpireDate");
                        videoResponse = new Gson().fromJson(resObj.getJSONObject("video").toString(), Video.class);
                        showDetails(videoResponse);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                        finish();
                    }
                } else {
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                finish();
            }
        });
    }

    private void showDetails(Video videoResponse) {

        // A trailer URL of "NA", in any case, hides the trailer row.
        if (videoResponse.trailerUrl.equalsIgnoreCase("NA")) {
            binding.llTrailer.setVisibility(View.GONE);
        } else {
            binding.llTrailer.setVisibility(View.VISIBLE);
        }
        binding.tvTitle.setText(videoResponse.title);
        binding.tvStoryLine.setText(videoResponse.storyLine);
        Glide.with(getApplicationContext()).load(videoResponse.landscapeThumb).into(binding.horizontalImage);
        Glide.with(getApplicationContext()).load(videoResponse.landscapeThumb).into(binding.thumbImg);

        // With no episode list, both the episode heading and the list are hidden.
        if (videoResponse.episode == null) {
            binding.textView9.setVisibility(View.GONE);
            binding.episodeRecyclerView.setVisibility(View.GONE);
        } else {
            binding.textView9.setVisibility(View.VISIBLE);
            binding.episodeRecyclerView.setVisibility(View.VISIBLE);
            setEpisodeAdapter(videoResponse.episode);
        }

        // The related list is requested only after details are shown, because it needs this
        // video's language.
        getVideoByLanguage(videoResponse.language);
    }

    /**
     * Trailers skip the subscription check; full videos and episodes need a subscription value
     * other than "NA" or "null". In both branches an ageContent above 17 asks first: "18" opens
     * the dialog, while "17" plays at once. With no subscription the plan screen opens and this
     * screen closes.
     */
    private void checkRated(String url, String type) {
        if (type.equalsIgnoreCase(Constant.EnumKeyURL.TRAILER.name())) {
            if (Integer.parseInt(videoResponse.ageContent) > 17) {
                openPop(url, type);
            } else {
                playVideo(url, type);
            }
        } else {
            if (isSubscribed.equalsIgnoreCase("NA") || isSubscribed.equalsIgnoreCase("null")) {
                 startActivity(new Intent(getApplicationContext(), BuyPlanActivity.class));
                 finish();
            } else {
                if (Integer.parseInt(videoResponse.ageContent) > 17) {
                    openPop(url, type);
                } else {
                    playVideo(url, type);
                }
            }
        }
    }

    private void playVideo(String url, String type) {
        Intent intent = new Intent(getApplicationContext(), M3U8PlayerScreen.class);
        intent.putExtra("title", videoResponse.title);
        // The age extra is "U/A " plus the rating, e.g. "U/A 18", and lastTime "0" starts playback
        // from the beginning.
        intent.putExtra("age", "U/A " + videoResponse.ageContent);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("vdoId", videoId);
        intent.putExtra("lastTime", "0");
        startActivity(intent);
    }
    private void setEpisodeAdapter(ArrayList<Episode> episodes) {
        // This activity is both the context and the click listener, so episode taps arrive in
        // callVideoOnClick.
        EpisodeVideoAdapter episodeVideoAdapter = new EpisodeVideoAdapter(episodes,this , this);
        binding.episodeRecyclerView.setAdapter(episodeVideoAdapter);
    }

    private void getVideoByLanguage(String language) {
        RetrofitClient.getApiService().getByLanguage("Bearer " + myPreferences.getJwtToken(), language).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Unlike the details request, a failure here leaves the screen open: a bad code
                // shows a message and a network failure is only logged.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject res = new JSONObject(response.body().string());
                        JSONArray results = res.optJSONArray("videos");
                        if (results!=null) {
                            for (int i = 0; i < results.length(); i++) {
                                VideoResponse data = new Gson().fromJson(results.getJSONObject(i).toString(), VideoResponse.class);
                                videoList.add(data);
                            }
                            setToAdapter();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    DeviceUtils.showToastMessage(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("VideoDetails---", String.valueOf(t.getMessage()));
            }
        });
    }


    private void setToAdapter() {
        // Built over videoList with this activity as listener, so taps on related videos reach
        // callVideoOnClick.
        SearchVideoAdapter moreLikeThisVideoAdapter = new SearchVideoAdapter(videoList, getApplicationContext(), this);
        binding.rvVideos.setAdapter(moreLikeThisVideoAdapter);
    }

    private void openPop(String url, String type) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_when_video_see);
        // The dialog ignores Back and outside taps; only close, cancel or submit end it.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        Button submitBtn = dialog.findViewById(R.id.submitBtn);
        ivClose.setOnClickListener(view -> dialog.dismiss());
        cancelBtn.setOnClickListener(view -> dialog.dismiss());
        // Submit starts playback with the url and type given to openPop, then dismisses the
        // dialog.
        submitBtn.setOnClickListener(view -> {
            playVideo(url, type);
            dialog.dismiss();
        });
        dialog.show();
        // The full-width, wrap-content size is applied after show(), to the window now on screen.
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void callVideoOnClick(String key, String type) {
        // The type decides the action: "Share" shares the app, the DETAIL key opens another
        // video's details, and anything else treats key as an episode URL to play.
        if (type.equalsIgnoreCase("Share")) {
            shareContentWithUrl();
        } else if (type.equalsIgnoreCase(Constant.EnumKey.DETAIL.name())) {
            Intent intent = new Intent(getApplicationContext(), VideoDetailsActivity.class);
            intent.putExtra("videoId", key);
            startActivity(intent);
            // The new details screen replaces this one, so opening related videos does not stack
            // detail screens.
            finish();
        } else {
            checkRated(key, Constant.EnumKeyURL.EPISODE.name());
        }
    }
    private void shareContentWithUrl() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The text names the app from its string resource and links to its store page by package
        // name.
        String shareBody = "Enjoy latest movies, web-series, short films and many more from " + getString(R.string.app_name) + "\nYou can download the application by using below link\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // A chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }
}
