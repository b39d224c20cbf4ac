/*
 * Screen that sends a support query to the server. initView fills the name and mobile fields from
 * stored preferences, and the submit button runs checkValid before sendQuery. sendQuery sends the
 * trimmed email and message with the JWT and user id. A 200 reply toasts the server's message and
 * closes the screen, while other codes or unparseable bodies toast the default error. Name and
 * mobile are validated but not sent.
 */
package com.fenvalin.movies.ui;

import android.os.Bundle;
import android.util.Log;

import com.fenvalin.movies.R;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityContactUsBinding;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends BaseActivity {

    private ActivityContactUsBinding binding;
    private MyPreferences myPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityContactUsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences(this);
        // The prefilled values stay editable, and checkValid still requires them to be non-blank.
        binding.etMobileNumber.setText(myPreferences.getMobileNumber());
        binding.etFullname.setText(myPreferences.getUsername());
        binding.ivBack.setOnClickListener(v -> finish());
        binding.btnSubmit.setOnClickListener(v -> {
            if (checkValid()) {
                sendQuery();
            }
        });
    }

    private void sendQuery() {
        String email = binding.etEmail.getText().toString().trim();
        String query = binding.etMessage.getText().toString().trim();

        // Email and query are placed in the URL path of the request, not in a body.
        RetrofitClient.getApiService().sendQuery("Bearer " + myPreferences.getJwtToken(), myPreferences.getUserId(), email, query).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // optString returns an empty string when message is missing, so the toast
                        // can be blank while the screen still closes.
                        String message = jsonObject.optString("message");
                        DeviceUtils.showToastMessage(getApplicationContext(), message);
                        finish();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                    }
                } else
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; no toast appears and the screen stays open.
                Log.d("Contact Us", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Checks name, mobile, email and message in that order, and the first blank one gets an error
     * and ends the check, so later fields keep any earlier error text until all four pass. Input
     * made only of whitespace counts as blank.
     */
    private boolean checkValid() {
        if (binding.etFullname.getText().toString().trim().isEmpty()) {
            binding.etFullname.setError(getString(R.string.please_enter_your_name));
            return false;
        } else if (binding.etMobileNumber.getText().toString().trim().isEmpty()) {
            binding.etMobileNumber.setError(getString(R.string.please_enter_mobile));
            return false;
        } else if (binding.etEmail.getText().toString().trim().isEmpty()) {
            binding.etEmail.setError("Please enter email Id");
            return false;
        } else if (binding.etMessage.getText().toString().trim().isEmpty()) {
            binding.etMessage.setError("Please enter your query");
            return false;
        } else {
            // Reached only when all four fields are non-blank, so every earlier error mark is
            // cleared together.
            binding.etFullname.setError(null);
            binding.etMobileNumber.setError(null);
            binding.etEmail.setError(null);
            binding.etMessage.setError(null);
            return true;
        }
    }

}
