/*
 * Activity that plays a stream in a VideoView with the platform MediaController and calls the API
 * at two points. initView records a view, and every onPause posts a Resume with the current
 * position. Both calls send the stored JWT as a Bearer header and only log failures, so nothing on
 * screen changes when the server rejects them. onPause reads myPreferences, vdoId and binding, all
 * of which initView sets during onCreate.
 */
package com.fenvalin.movies.players;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;

import androidx.annotation.NonNull;

import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityM3u8PlayerBinding;
import com.fenvalin.movies.model.response.request.Resume;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.utils.MyPreferences;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays the "url" extra from the "lastTime" position, counts one view for the video and saves
 * where the user stopped each time the screen is paused.
 */
public class M3U8PlayerScreen extends BaseActivity {
    private ActivityM3u8PlayerBinding binding;
    private MyPreferences myPreferences;
    private String vdoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityM3u8PlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences(this);
        Intent intent = getIntent();
        // The vdoId extra is separate from url and is sent with both the view count and the resume
        // point.
        vdoId = intent.getStringExtra("vdoId");
        binding.tvTitle.setText(intent.getStringExtra("title"));
        binding.tvAge.setText(intent.getStringExtra("age"));
        binding.backBtn.setOnClickListener(view -> finish());

        // Anchored to the video so the controller's play and seek controls sit over it.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(binding.videoView);
        binding.videoView.setMediaController(mediaController);
        binding.videoView.setVideoURI(Uri.parse(intent.getStringExtra("url")));
        // lastTime must be a decimal string of milliseconds, or Integer.parseInt throws
        // NumberFormatException, and an absent extra throws as well. Seeking before start makes
        // playback begin there, e.g. 90000 starts at 1:30.
        binding.videoView.seekTo(Integer.parseInt(intent.getStringExtra("lastTime")));
        binding.videoView.start();
        // Sent once each time the activity is created.
        addView();
    }

    private void addView() {
        RetrofitClient.getApiService().addViewOnVideo("Bearer " + myPreferences.getJwtToken(), vdoId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Any status other than 200 is only logged with its code.
                if (response.code() != 200) {
                    Log.d("M3U8Player---", "addView: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("M3U8Player---", String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getCurrentPosition gives milliseconds and is turned into a string because
        // Resume.lastTime is one; a new resume point is sent on every pause.
        Resume resume = new Resume(myPreferences.getUserId(), vdoId, String.valueOf(binding.videoView.getCurrentPosition()));
        RetrofitClient.getApiService().addResume("Bearer " + myPreferences.getJwtToken(), resume).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() != 200) {
                    Log.d("M3U8Player---", "addResume: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.d("M3U8Player---", String.valueOf(t.getMessage()));
            }
        });
    }
}
