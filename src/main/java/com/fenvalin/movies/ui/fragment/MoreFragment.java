/*
 * Shows the stored user name, mobile number and the app version, and connects each menu row to a
 * screen or a web page. Logout goes through a confirmation dialog; confirming clears four stored
 * session values, opens LoginActivity and finishes the host activity.
 */
package com.fenvalin.movies.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvalin.movies.BuildConfig;
import com.fenvalin.movies.R;
import com.fenvalin.movies.databinding.FragmentMoreBinding;
import com.fenvalin.movies.ui.ChangePasswordActivity;
import com.fenvalin.movies.ui.ContactUsActivity;
import com.fenvalin.movies.ui.ParentalControlActivity;
import com.fenvalin.movies.ui.WishlistActivity;
import com.fenvalin.movies.ui.auth.LoginActivity;
import com.fenvalin.movies.ui.legal.RefundPolicyActivity;
import com.fenvalin.movies.utils.MyPreferences;

import java.util.Objects;

public class MoreFragment extends Fragment {

    private FragmentMoreBinding binding;
    /**
     * A new dialog is created on each logout tap; this field keeps the latest one for its button
     * handlers.
     */
    private Dialog dialog;
    private MyPreferences myPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMoreBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myPreferences = MyPreferences.getPreferences(getContext());
        initView();
    }

    private void initView() {
        // Read once per view creation, so values changed elsewhere appear only after the view is
        // built again.
        binding.tvName.setText(myPreferences.getUsername());
        binding.tvMobileNumber.setText(myPreferences.getMobileNumber());

        // The version text comes from BuildConfig, not from the installed package.
        binding.tvAppVersion.setText("Version: " + BuildConfig.VERSION_NAME);

        binding.clWishlist.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), WishlistActivity.class));
        });

        binding.clParental.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), ParentalControlActivity.class));
        });

        binding.clChangePassword.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), ChangePasswordActivity.class));
        });

        binding.clContactUs.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), ContactUsActivity.class));
        });

        binding.clLogout.setOnClickListener(view -> {
            openPop();
        });

        binding.llPP.setOnClickListener(view -> {
            // ACTION_VIEW hands the page URL to whichever app handles web links, outside this app.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company-site.example/privacy-policy.html"));
            startActivity(browserIntent);
        });

        binding.llTC.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company-site.example/term-condition.html"));
            startActivity(browserIntent);
        });

        binding.llRP.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), RefundPolicyActivity.class));
        });
    }

    /**
     * Builds and shows the logout confirmation without a title bar, using the logout_pop layout.
     */
    private void openPop() {
        dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_pop);
        // Not cancelable, so only the Yes or No buttons close it.
        dialog.setCancelable(false);
        // The window's current attributes are copied and then widened to full width; they are
        // applied only after show().
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(view -> dialog.dismiss());
        btnYes.setOnClickListener(view -> {
            // User id, token, name and mobile are all set to null; other stored preferences are
            // left as they are.
            myPreferences.setUserId(null);
            myPreferences.setJwtToken(null);
            myPreferences.setUsername(null);
            myPreferences.setMobileNumber(null);
            startActivity(new Intent(getContext(), LoginActivity.class));
            // The host activity is finished so back from LoginActivity does not return to the
            // signed-out screen.
            requireActivity().finish();
            dialog.dismiss();
        });
        dialog.show();
        // Applied after show() so the full-width layout replaces the width the window gets when
        // shown.
        dialog.getWindow().setAttributes(params);
    }
}
