/*
 * Screen for changing the signed-in user's password. The change button runs checkValidation, and
 * processedChange sends the current and new passwords with the stored JWT and user id only when
 * both fields are non-blank. On HTTP 200 the server's message is toasted and the screen closes;
 * otherwise the "message" field of the error body's JSON is toasted and the screen stays open.
 */
package com.fenvalin.movies.ui;

import android.os.Bundle;
import android.util.Log;

import com.fenvalin.movies.R;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityChangePasswordBinding;
import com.fenvalin.movies.model.response.LoginResponse;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    private ActivityChangePasswordBinding binding;

    private MyPreferences myPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChangePasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences(this);

        binding.ivBack.setOnClickListener(v -> finish());

        binding.btnChange.setOnClickListener(v -> {
            if (checkValidation()) {
                processedChange();
            }
        });
    }

    private void processedChange() {
        String current = binding.etCurrentPassword.getText().toString();
        String newPassword = binding.etNewPassword.getText().toString();

        // Passwords are sent untrimmed, because the trimmed text is used only for the blank check,
        // so any surrounding spaces stay part of each password.
        RetrofitClient.getApiService().changePassword("Bearer " + myPreferences.getJwtToken(), myPreferences.getUserId(), current, newPassword).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    // A 200 reply is read from the converted LoginResponse, while any other code
                    // is read from the raw error body as JSON.
                    if (response.code() == 200) {
                        DeviceUtils.showToastMessage(getApplicationContext(), response.body().message);
                        finish();
                    } else DeviceUtils.showToastMessage(getApplicationContext(), new JSONObject(response.errorBody().string()).optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                Log.d("Password Change", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Checks the current password first and stops at the first blank field, marking only that
     * field; errors on both fields are cleared only when both pass. Input made only of whitespace
     * counts as blank.
     */
    private boolean checkValidation() {
        if (binding.etCurrentPassword.getText().toString().trim().isEmpty()) {
            binding.etCurrentPassword.setError("Please enter current password");
            return false;
        } else if (binding.etNewPassword.getText().toString().trim().isEmpty()) {
            binding.etNewPassword.setError(getString(R.string.please_enter_password));
            return false;
        } else {
            binding.etCurrentPassword.setError(null);
            binding.etNewPassword.setError(null);
            return true;
        }
    }
}
