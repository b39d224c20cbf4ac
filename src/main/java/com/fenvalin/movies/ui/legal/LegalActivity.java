/*
 * Menu of legal pages. The privacy and terms rows each pass a fixed URL to WebViewActivity through
 * the "url" extra via openUrl. The refund row starts RefundPolicyActivity, which shows its text
 * from the layout rather than from a web page.
 */
package com.fenvalin.movies.ui.legal;

import android.content.Intent;
import android.os.Bundle;

import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityLegalBinding;
import com.fenvalin.movies.ui.WebViewActivity;

/**
 * Links to the privacy policy and terms pages (shown in WebViewActivity) and the refund policy.
 */
public class LegalActivity extends BaseActivity {

    private ActivityLegalBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLegalBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.llPP.setOnClickListener(v -> openUrl("http://company-site.example/privacy-policy.html"));
        binding.llTC.setOnClickListener(v -> openUrl("http://company-site.example/term-condition.html"));
        binding.llRP.setOnClickListener(v -> startActivity(new Intent(this, RefundPolicyActivity.class)));
    }

    /**
     * Shared by both web rows. WebViewActivity reads the address from the "url" extra.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
