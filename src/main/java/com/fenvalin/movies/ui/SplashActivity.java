/*
 * Shows the logo for one second, then opens the main screen when both a JWT token and a user id
 * are saved, or the login screen otherwise. The handler holds the delayed start so that onDestroy
 * can cancel it.
 */
package com.fenvalin.movies.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenvalin.movies.MainActivity;
import com.fenvalin.movies.R;
import com.fenvalin.movies.databinding.ActivitySplashBinding;
import com.fenvalin.movies.ui.auth.LoginActivity;
import com.fenvalin.movies.utils.MyPreferences;

public class SplashActivity extends AppCompatActivity {
    private ActivitySplashBinding binding;
    private MyPreferences myPreferences;
    /**
     * Created during field initialisation on the main thread, so the posted start runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        myPreferences = MyPreferences.getPreferences(this);
        initializeViews();
        goToMainPage();
    }

    private void initializeViews() {
        Glide.with(this)
                .load(R.drawable.logo)
                .into(binding.imageView);
    }

    private void goToMainPage() {
        handler.postDelayed(() -> {
            // Both values must be non-null; a token without a user id still leads to login.
            if(myPreferences.getJwtToken()!=null&&myPreferences.getUserId()!=null){
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // finish() removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }else {
                Intent intent  = new Intent(this, LoginActivity.class);
                // Shares the logo view with the login screen under the transition name "logo", so
                // the logo animates across.
                startActivity(intent, ActivityOptions
                        .makeSceneTransitionAnimation(this, Pair.create(binding.imageView,"logo"))
                        .toBundle());
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen, by Back for one, cancels the pending start.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
