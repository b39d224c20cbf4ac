/*
 * Screen that lists subscription plans, shows the user's active plan if there is one, and opens
 * payment for the plan the user picks. onCreate inflates the view binding and calls initView,
 * which sets up the list, shows a non-cancelable progress dialog and starts getPlan. getPlan's
 * callback hides the dialog, parses the user object into userModel for the active-plan card, then
 * appends each plan to the plans list and attaches a PlanAdapter. Choosing a plan reaches
 * callPlan, the PlanOnClick method of this activity, which is handed to the adapter, and callPlan
 * starts PaymentActivity with the plan id.
 */
package com.fenvalin.movies.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.fenvalin.movies.R;
import com.fenvalin.movies.adapter.PlanAdapter;
import com.fenvalin.movies.adapter.onclick.PlanOnClick;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityBuyPlanBinding;
import com.fenvalin.movies.model.plan.ProductPlan;
import com.fenvalin.movies.model.user.UserModel;
import com.fenvalin.movies.network.RetrofitClient;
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

public class BuyPlanActivity extends BaseActivity implements PlanOnClick {

    private ActivityBuyPlanBinding binding;
    private MyPreferences myPreferences;
    /**
     * Appended to by getPlan and given to the adapter as its data.
     */
    private ArrayList<ProductPlan> plans = new ArrayList<>();
    public PlanAdapter planAdapter;
    private ProgressDialog progressDialog;
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBuyPlanBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so back presses and outside touches cannot dismiss it while the plan
        // request runs; it closes only through hideProgressDialog.
        progressDialog.setCancelable(false);
        binding.planRecyclerView.setHasFixedSize(true);
        binding.planRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        binding.backBtn.setOnClickListener(v -> finish());
        // The dialog is shown before the request starts, and both callback paths hide it.
        showProgressDialog();
        getPlan();
    }

    private void getPlan() {
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // which lets them touch the views directly.
        RetrofitClient.getApiService().getPlans("Bearer " + myPreferences.getJwtToken(), myPreferences.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgressDialog();
                // Only a 200 with a body is parsed; any other code, including other 2xx codes,
                // falls through to the generic toast.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // optJSONArray yields null when plans is missing or is not an array, which
                        // skips the loop and the adapter, whereas getJSONObject throws when user
                        // is missing and jumps to the catch before any plan is read.
                        JSONArray jsonArray = jsonObject.optJSONArray("plans");
                        JSONObject userObject = jsonObject.getJSONObject("user");
                        userModel = new Gson().fromJson(userObject.toString(), UserModel.class);
                        // Must run after userModel is assigned, since showIsActive reads it.
                        showIsActive();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                ProductPlan productPlan = new Gson().fromJson(item.toString(), ProductPlan.class);
                                plans.add(productPlan);
                            }
                            setAdapter();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        DeviceUtils.showToastMessage(getApplicationContext(), "Something went wrong");
                    }
                } else {
                    DeviceUtils.showToastMessage(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgressDialog();
                DeviceUtils.showToastMessage(getApplicationContext(), "Something went wrong");
                Log.d("BuyPlanActivity---", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Shows the active-plan card only when userModel.paymentInfo is non-null, filling it with the
     * amount after a rupee sign, the plan name and the expiry text.
     */
    private void showIsActive() {
        if (userModel.paymentInfo == null)
            binding.cvActive.setVisibility(View.GONE);
        else {
            binding.cvActive.setVisibility(View.VISIBLE);
            binding.tvActiveAmount.setText("\u20b9" + userModel.paymentInfo.amount);
            binding.tvActiveDuration.setText(userModel.paymentInfo.planName);

            String myString = userModel.subscribeExpireDate;
            // The expiry string is shown exactly as the server sent it, without parsing, so a null
            // value prints as "Expiration on null".
            String expireOn = "Expiration on " + myString;

            binding.tvExpiredDate.setText(expireOn);
        }
    }


    private void setAdapter() {
        // Creates a new adapter over the shared plans list and passes the activity in both
        // remaining arguments.
        planAdapter = new PlanAdapter(plans, this, this);
        binding.planRecyclerView.setAdapter(planAdapter);
    }

    private void showProgressDialog() {
        // The isShowing checks turn repeated show or hide calls into no-ops.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // setContentView is called after show so the custom layout replaces the dialog's
            // default content; the window background is then made transparent so only that layout
            // is visible.
            progressDialog.setContentView(R.layout.item_progress);
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void callPlan(String id) {
        Intent intent = new Intent(this, PaymentActivity.class);
        // The chosen plan id is passed under the "id" extra key.
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
