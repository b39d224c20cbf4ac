/*
 * Registers a new account from a name, mobile number and password, sending them with device
 * details to the registration endpoint. The create-account button runs a fixed order: network
 * check, isValidate, showProgressDialog, then setRegisterUser builds the models and registerUser
 * posts them asynchronously. On a 200 response with a body, the returned session is saved through
 * MyPreferences and the user moves to MainActivity. Other HTTP responses show a toast. The back
 * area and the login link both return to LoginActivity and close this screen.
 */
package com.fenvalin.movies.ui.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.fenvalin.movies.MainActivity;
import com.fenvalin.movies.R;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityRegisterBinding;
import com.fenvalin.movies.model.response.LoginResponse;
import com.fenvalin.movies.model.user.Device;
import com.fenvalin.movies.model.user.UserModel;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {

    /**
     * Filled by setRegisterUser from the trimmed inputs just before each request, so they hold the
     * values of the latest attempt.
     */
    public String strName, strMobile, strPassword;
    private ActivityRegisterBinding binding;
    private MyPreferences myPreferences;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        myPreferences = MyPreferences.getPreferences(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so back presses cannot dismiss it while the request runs; only
        // hideProgressDialog in the callbacks closes it.
        progressDialog.setCancelable(false);

        binding.backLay.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            // Finishing here keeps this screen off the back stack, so back from LoginActivity does
            // not reopen it.
            finish();
        });

        binding.tvLogin.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        });

        binding.btnCreateAcc.setOnClickListener(view -> {
            // Connectivity is checked before validation, so an offline tap shows only "No
            // Connection" and sets no field errors.
            if (DeviceUtils.isNetworkAvailable(RegisterActivity.this)) {
                if (isValidate()) {
                    // Shown before the call is queued because the request is asynchronous; both
                    // callback paths hide it again.
                    showProgressDialog();
                    setRegisterUser();
                }
            } else {
                DeviceUtils.showToastMessage(RegisterActivity.this, "No Connection");
            }

        });

        binding.tvTC.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-legal.example/terms.html"));
            startActivity(browserIntent);
        });
    }

    private void setRegisterUser() {

        // Trimmed the same way as in isValidate, so a field of only spaces counts as blank and is
        // never sent.
        strName = binding.etFullname.getText().toString().trim();
        strMobile = binding.etMobileNumber.getText().toString().trim();
        strPassword = binding.etPassword.getText().toString().trim();

        // Device gets the platform name, Build.getRadioVersion() (null when the radio version is
        // unknown), the stored device token, Build.ID and an empty string, in the order its
        // constructor takes them.
        Device device = new Device("Android",
                Build.getRadioVersion(),
                myPreferences.getDeviceToken(),
                Build.ID,
                "");

        // The role "USER" and the "+91" string are fixed; only name, mobile and password come from
        // the form.
        UserModel userModel = new UserModel(strName,
                strMobile,
                strPassword,
                "USER",
                "+91",
                device);

        registerUser(userModel);
    }

    private void registerUser(UserModel userModel) {
        // The header values are Constant.CLIENT_ID and a fixed string; enqueue runs the call off
        // the main thread and Retrofit delivers the callbacks on the main thread on Android.
        RetrofitClient.getApiService()
                .registerUser(Constant.CLIENT_ID, "QKXHW10lHLAOFhHYRyAslQ==", userModel)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // Hidden first, so every response path, success or not, clears the dialog.
                        hideProgressDialog();
                        // Retrofit fills body() only for 2xx codes, so a 4xx or 5xx goes to the
                        // DEFAULT_ERROR toast, while a 2xx other than 200, such as 201, shows the
                        // server message without saving a session.
                        if (response.body() != null) {
                            LoginResponse loginResponse = response.body();
                            if (response.code() == 200) {
                                // The session is stored before MainActivity starts, so that screen
                                // can already read it.
                                myPreferences.saveSession(loginResponse);

                                DeviceUtils.showToastMessage(getApplicationContext(), loginResponse.message);
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                finish();
                            } else {
                                DeviceUtils.showToastMessage(getApplicationContext(), loginResponse.message);
                            }
                        } else {
                            DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // On a transport failure the dialog is dismissed and the message printed;
                        // the user sees no toast.
                        hideProgressDialog();
                        System.out.println("====Error: registerUser " + t.getMessage());
                    }
                });

    }

    /**
     * Checks name, then mobile, then password; the first blank field gets an error and stops the
     * check, so one tap marks at most one field. Errors from earlier taps stay until all three
     * pass, when the lines below clear them together.
     */
    private boolean isValidate() {
        if (binding.etFullname.getText().toString().trim().isEmpty()) {
            binding.etFullname.setError(getString(R.string.please_enter_your_name));
            return false;
        } else if (binding.etMobileNumber.getText().toString().trim().isEmpty()) {
            binding.etMobileNumber.setError(getString(R.string.please_enter_mobile));
            return false;
        } else if (binding.etPassword.getText().toString().trim().isEmpty()) {
            binding.etPassword.setError(getString(R.string.please_enter_password));
            return false;
        }
        binding.etFullname.setError(null);
        binding.etMobileNumber.setError(null);
        binding.etPassword.setError(null);
        return true;
    }

    private void showProgressDialog() {
        // The guard stops a second show on repeated taps. ProgressDialog builds its default views
        // when first shown, so the item_progress layout is set after show() to replace them, and
        // the transparent background leaves only that layout visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.item_progress);
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
