/*
 * Signs a user in with a mobile number and a password. The login button checks connectivity first,
 * then the fields through isValidate. It then shows a non-cancelable progress dialog and passes
 * loginUser a UserModel built from the trimmed fields plus the fixed "USER" and "+91" values. On a
 * 200 reply with a body, the session goes into MyPreferences and MainActivity replaces this
 * screen. Otherwise the error body is parsed for a message to toast. Both callbacks dismiss the
 * dialog before anything else.
 */
package com.fenvalin.movies.ui.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.fenvalin.movies.MainActivity;
import com.fenvalin.movies.R;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityLoginBinding;
import com.fenvalin.movies.model.response.LoginResponse;
import com.fenvalin.movies.model.user.UserModel;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen. On success it stores the session the server returns and opens MainActivity in
 * place of itself; a refusal shows the server's message and stays.
 */
public class LoginActivity extends BaseActivity {

    private ActivityLoginBinding binding;
    private MyPreferences myPreferences;
    /**
     * Created once in onCreate and shared by showProgressDialog and hideProgressDialog. It is
     * non-cancelable, so the user cannot dismiss it while the request runs.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        myPreferences = MyPreferences.getPreferences(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        binding.tvRegister.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
            // Finishing here means backing out of registration does not return to this screen.
            finish();
        });

        binding.btnLogin.setOnClickListener(view -> {
            // The network check comes before validation, so when offline no field errors are set.
            if (DeviceUtils.isNetworkAvailable(LoginActivity.this)) {
                if (isValidate()) {
                    showProgressDialog();
                    // Trimmed just as isValidate trims, so the values sent are the ones that
                    // passed the check.
                    loginUser(new UserModel(null,
                            binding.etMobileNumber.getText().toString().trim(),
                            binding.etPassword.getText().toString().trim(),
                            "USER",
                            "+91",
                            null));
                }
            } else {
                DeviceUtils.showToastMessage(LoginActivity.this, "No Connection");
            }
        });
    }

    private void loginUser(UserModel userModel) {
        // Every login call carries the client id and secret from Constant along with the user
        // model.
        RetrofitClient.getApiService()
                .loginUser(Constant.CLIENT_ID, Constant.CLIENT_SECRET, userModel)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // Done before branching, so success and refusal both clear the dialog.
                        hideProgressDialog();
                        LoginResponse loginResponse = response.body();
                        if (response.code() == 200 && loginResponse != null) {
                            // Token, user id, mobile number and name are stored before
                            // MainActivity starts.
                            myPreferences.saveSession(loginResponse);
                            DeviceUtils.showToastMessage(getApplicationContext(), loginResponse.message);
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            // Removes the login screen from the back stack.
                            finish();
                        } else {
                            // A refusal carries the server's message in the error body.
                            try {
                                // The error body is read into the same LoginResponse type. Any
                                // exception, including a null error body or JSON that cannot be
                                // parsed, falls through to the generic message.
                                LoginResponse error = new Gson().fromJson(response.errorBody().charStream(), LoginResponse.class);
                                DeviceUtils.showToastMessage(getApplicationContext(), error.message);
                            } catch (Exception e) {
                                DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // A transport failure also clears the dialog but shows nothing to the
                        // user.
                        hideProgressDialog();
                        System.out.println("====Error: loginUser " + t.getMessage());
                    }
                });
    }

    /** Only the first empty field is flagged, mobile before password. */
    private boolean isValidate() {
        if (binding.etMobileNumber.getText().toString().trim().isEmpty()) {
            binding.etMobileNumber.setError(getString(R.string.please_enter_mobile));
            return false;
        } else if (binding.etPassword.getText().toString().trim().isEmpty()) {
            binding.etPassword.setError(getString(R.string.please_enter_password));
            return false;
        }
        // Clears errors left from an earlier failed attempt once both fields pass.
        binding.etMobileNumber.setError(null);
        binding.etPassword.setError(null);
        return true;
    }

    private void showProgressDialog() {
        // Skips a second show while the dialog is already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // Set after show, because the dialog builds its own content when it is first shown.
            progressDialog.setContentView(R.layout.item_progress);
            // A transparent window means only the item_progress layout is visible.
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hideProgressDialog() {
        // Dismiss is called only when the dialog is actually showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
