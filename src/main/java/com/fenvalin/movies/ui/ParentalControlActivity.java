/*
 * Activity that loads the user's details on start to show their age limit, and posts a new limit
 * from the text field when Save is tapped. Both requests send the stored JWT as a Bearer token
 * together with the stored user id. A 200 reply with a body is parsed with org.json, and its user
 * object goes to showAge, so the label shows what the server returned, not what was typed. Other
 * status codes show the default error toast; parse errors and network failures are only logged.
 */
package com.fenvalin.movies.ui;

import android.os.Bundle;
import android.util.Log;

import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityParentalControlBinding;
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

/**
 * Shows the user's age limit and saves a new one.
 */
public class ParentalControlActivity extends BaseActivity {

    private ActivityParentalControlBinding binding;
    private MyPreferences myPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityParentalControlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences(this);
        binding.ivBack.setOnClickListener(v -> finish());
        binding.btnSave.setOnClickListener(v -> {
            // Blank or whitespace-only input shows a field error and sends nothing; otherwise the
            // trimmed text is parsed as an int, so " 16 " sends 16.
            if (binding.etAge.getText().toString().trim().isEmpty()) {
                binding.etAge.setError("Please enter age limit");
            } else {
                // Clears any earlier error before the request is sent.
                binding.etAge.setError(null);
                updateAge(Integer.parseInt(binding.etAge.getText().toString().trim()));
            }
        });
        // Runs once per onCreate, after both listeners are set.
        getUserDetails();
    }

    private void getUserDetails() {
        RetrofitClient.getApiService().getUserDetails("Bearer " + myPreferences.getJwtToken(), myPreferences.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // body().string() consumes the body, so the whole reply is read once into one
                // JSONObject.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // A reply without a user object throws JSONException, which is caught and
                        // logged, leaving the label as it was.
                        showAge(new JSONObject(response.body().string()).getJSONObject("user"));
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("ParentalControl---", String.valueOf(t.getMessage()));
            }
        });
    }

    private void updateAge(int age) {
        RetrofitClient.getApiService().updateAge("Bearer " + myPreferences.getJwtToken(), myPreferences.getUserId(), age).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // optString returns no text rather than throwing when message is missing,
                        // so the label below still updates.
                        DeviceUtils.showToastMessage(getApplicationContext(), jsonObject.optString("message"));
                        showAge(jsonObject.getJSONObject("user"));
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("ParentalControl---", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * getInt reads age as a number, so {"age":16} shows "Current age limit: 16"; a missing age
     * throws to the caller's catch.
     */
    private void showAge(JSONObject user) throws JSONException {
        binding.tvCurrentAge.setText("Current age limit: " + user.getInt("age"));
    }
}
