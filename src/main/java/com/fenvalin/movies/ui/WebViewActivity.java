/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on, under a toolbar that
 * shows the app name and a back button.
 */
package com.fenvalin.movies.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.fenvalin.movies.R;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityWebViewBinding;

public class WebViewActivity extends BaseActivity {
    private ActivityWebViewBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        System.out.println("========url is "+url);
        initToolBar();
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.loadUrl(url);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        binding.webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none.
        if(binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initToolBar(){
        binding.toolBar.title.setVisibility(View.VISIBLE);
        binding.toolBar.backBtn.setVisibility(View.VISIBLE);
        binding.toolBar.title.setText(R.string.app_name);
        // The toolbar button closes the screen at once, without walking the page history.
        binding.toolBar.backBtn.setOnClickListener(view -> {
            finish();
        });
    }
}
