/*
 * Shows the refund policy text that the layout already contains, with a back button that finishes
 * the screen. Nothing is loaded at runtime.
 */
package com.fenvalin.movies.ui.legal;

import android.os.Bundle;

import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityRefundPolicyBinding;

/**
 * Shows the refund policy text from the layout.
 */
public class RefundPolicyActivity extends BaseActivity {

    private ActivityRefundPolicyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRefundPolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
    }
}
