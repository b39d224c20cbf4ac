/*
 * Activity that requests the plan and the active gateways as soon as it opens. It fills a radio
 * group with one button per gateway and checks the first. On Pay it builds a signed request, gets
 * a result from the gateway, then posts either a subscription or a failure record. getPlanDetail's
 * callback sets plan and pay reads the amount from it, while the checked button's text becomes the
 * gateway name in either record. Every API call sends the stored JWT as a Bearer token. Non-200
 * replies show the default error toast and network failures are only logged.
 */
package com.fenvalin.movies.ui;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityPaymentBinding;
import com.fenvalin.movies.model.payment.MakeSubscribeUser;
import com.fenvalin.movies.model.payment.PaymentFailed;
import com.fenvalin.movies.model.plan.ProductPlan;
import com.fenvalin.movies.model.response.ActiveGateways;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import paymentgateway.PaymentGateway;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays for the plan given in the "id" extra through the chosen gateway. A paid result subscribes
 * the user; an unpaid one is reported to the server and the screen stays.
 */
public class PaymentActivity extends BaseActivity {

    private ActivityPaymentBinding binding;
    private MyPreferences myPreferences;
    /**
     * Plan id from the id extra; sent with the detail request and with whichever record pay posts.
     */
    private String planId;
    /**
     * Null until getPlanDetail's reply has been parsed; pay reads plan.amount from it.
     */
    private ProductPlan plan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPaymentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        myPreferences = MyPreferences.getPreferences(this);
        planId = getIntent().getStringExtra("id");
        binding.ivBack.setOnClickListener(v -> finish());
        binding.payBtn.setOnClickListener(v -> pay());
        // Both requests are queued one after the other and may answer in either order; each
        // callback touches only its own views.
        getPlanDetail();
        getPaymentsGateway();
    }

    private void getPlanDetail() {
        RetrofitClient.getApiService().getPlanDetail("Bearer " + myPreferences.getJwtToken(), planId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        JSONObject planObject = new JSONObject(response.body().string()).getJSONObject("plan");
                        // The plan object is turned back into a string so Gson can map its keys
                        // onto ProductPlan's @SerializedName fields.
                        plan = new Gson().fromJson(planObject.toString(), ProductPlan.class);
                        binding.tvPlanName.setText(plan.name);
                        // The amount is shown as the server sent it, with a currency sign in
                        // front.
                        binding.tvPlanAmount.setText("\u20b9" + plan.amount);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("PaymentActivity---", String.valueOf(t.getMessage()));
            }
        });
    }

    private void getPaymentsGateway() {
        RetrofitClient.getApiService().getPaymentsGateway("Bearer " + myPreferences.getJwtToken()).enqueue(new Callback<List<ActiveGateways>>() {
            @Override
            public void onResponse(Call<List<ActiveGateways>> call, Response<List<ActiveGateways>> response) {
                if (response.code() == 200 && response.body() != null) {
                    // One button per gateway, in reply order; generateViewId gives each a unique
                    // id so the RadioGroup can track the checked one.
                    for (ActiveGateways gateway : response.body()) {
                        RadioButton radioButton = new RadioButton(PaymentActivity.this);
                        radioButton.setId(View.generateViewId());
                        radioButton.setText(gateway.name);
                        binding.rgGateways.addView(radioButton);
                    }
                    // Checking the first button gives pay a selection whenever at least one
                    // gateway came back.
                    if (!response.body().isEmpty())
                        binding.rgGateways.check(binding.rgGateways.getChildAt(0).getId());
                } else {
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                }
            }

            @Override
            public void onFailure(Call<List<ActiveGateways>> call, Throwable t) {
                Log.d("PaymentActivity---", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Sends the gateway a Base64 request with its checksum: SHA-256 of payload, pay path and salt,
     * then "###" and the salt index.
     */
    private void pay() {
        // The checked button is looked up by its id, and its label becomes the gateway name stored
        // with the result.
        RadioButton checked = findViewById(binding.rgGateways.getCheckedRadioButtonId());
        String gatewayName = checked.getText().toString();
        try {
            JSONObject request = new JSONObject();
            request.put("merchantId", Constant.PHONE_PE_MERCHANT_ID);
            // MT followed by the current time in milliseconds, so taps made in different
            // milliseconds get different ids.
            request.put("merchantTransactionId", "MT" + System.currentTimeMillis());
            request.put("merchantUserId", myPreferences.getUserId());
            // amount is put as the string the plan reply held.
            request.put("amount", plan.amount);
            // NO_WRAP keeps the Base64 on one line; the checksum below is computed over exactly
            // this string, so both must come from the same value.
            String base64 = Base64.encodeToString(request.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            // The three parts are hashed as one concatenated string, so any change to their order
            // or content changes the hash; the index after ### is fixed at 1 here and has to match
            // the salt used.
            String checksum = Constant.sha256(base64 + Constant.PHONE_PE_PAY_URL + Constant.PHONE_PE_SALT) + "###1";
            // PaymentGateway.pay hands back its Result directly, so the code below runs only once
            // it returns, on the thread that handled the tap.
            PaymentGateway.Result result = PaymentGateway.pay(Constant.PHONE_PE_MERCHANT_ID, base64, checksum);
            // paid alone picks between the two records; both carry the gateway's transactionId,
            // not the merchantTransactionId built above.
            if (result.paid) {
                addSubscription(new MakeSubscribeUser(myPreferences.getUserId(), planId, gatewayName, result.transactionId));
            } else {
                // The failure record is queued and the toast is shown at once, without waiting for
                // the server; the screen stays open.
                addFailedData(new PaymentFailed(myPreferences.getUserId(), planId, gatewayName, result.transactionId, result.message));
                DeviceUtils.showToastMessage(getApplicationContext(), "Payment failed: " + result.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a 200 reply with a body it shows the server's message and closes the screen; any other
     * reply keeps the screen open with the default error.
     */
    private void addSubscription(MakeSubscribeUser makeSubscribeUser) {
        RetrofitClient.getApiService().addSubscription("Bearer " + myPreferences.getJwtToken(), makeSubscribeUser).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        DeviceUtils.showToastMessage(getApplicationContext(), new JSONObject(response.body().string()).optString("message"));
                        finish();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("PaymentActivity---", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The reply is ignored whatever its status; only a network failure is logged.
     */
    private void addFailedData(PaymentFailed paymentFailed) {
        RetrofitClient.getApiService().addFailedData("Bearer " + myPreferences.getJwtToken(), paymentFailed).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("PaymentActivity---", String.valueOf(t.getMessage()));
            }
        });
    }
}
