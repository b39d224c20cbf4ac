/*
 * Shows the signed-in user's wishlist, fetched from the server, and handles taps on its rows.
 * onCreate inflates the layout, then initView reads the stored session and calls getWishlist. Its
 * callback refills the shared wishlist list and sets a new adapter, which reports row taps back
 * through onClickView. A DETAIL tap starts VideoDetailsActivity with the id. A REMOVE tap calls
 * deleteWishlist, which on success toasts the server's message and calls getWishlist again, so the
 * list is rebuilt from the server rather than edited in place.
 */
package com.fenvalin.movies.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.fenvalin.movies.adapter.ContinueWatchListAdapter;
import com.fenvalin.movies.adapter.onclick.OnClickViewAll;
import com.fenvalin.movies.base.BaseActivity;
import com.fenvalin.movies.databinding.ActivityWishlistBinding;
import com.fenvalin.movies.model.response.ResumeListResponse;
import com.fenvalin.movies.network.RetrofitClient;
import com.fenvalin.movies.utils.Constant;
import com.fenvalin.movies.utils.DeviceUtils;
import com.fenvalin.movies.utils.MyPreferences;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's wishlist. A tap opens the video's details; the remove button deletes the entry and
 * reloads the list.
 */
public class WishlistActivity extends BaseActivity implements OnClickViewAll {

    private ActivityWishlistBinding binding;
    private MyPreferences myPreferences;
    /**
     * The one list handed to each adapter. It is cleared and refilled on every successful fetch.
     */
    private final ArrayList<ResumeListResponse> wishlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWishlistBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        // Must be set before getWishlist, which reads the token and user id from it.
        myPreferences = MyPreferences.getPreferences(this);
        binding.ivBack.setOnClickListener(v -> finish());
        getWishlist();
    }

    private void getWishlist() {
        // The call is asynchronous. On Android, Retrofit delivers these callbacks on the main
        // thread, so the binding can be touched inside them.
        RetrofitClient.getApiService().getAllWishlist("Bearer " + myPreferences.getJwtToken(), myPreferences.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // The reply must be an object with a "wishlist" array. If the key is
                        // missing, JSONException is thrown before the clear below, so the rows
                        // already shown stay.
                        JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("wishlist");
                        wishlist.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into JSON text and mapped by Gson onto
                            // ResumeListResponse.
                            wishlist.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), ResumeListResponse.class));
                        }
                        // A new adapter is set on every load. The activity is passed both as
                        // context and as the click listener that receives onClickView.
                        binding.wishlistRecycler.setAdapter(new ContinueWatchListAdapter(wishlist, WishlistActivity.this, WishlistActivity.this));
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any status other than 200, or an empty body, only shows the generic error
                    // and leaves the list as it was.
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("WishlistActivity---", String.valueOf(t.getMessage()));
            }
        });
    }

    private void deleteWishlist(String id) {
        RetrofitClient.getApiService().deleteWishlist("Bearer " + myPreferences.getJwtToken(), id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        // optString does not throw when "message" is absent, so the reload below
                        // still runs.
                        DeviceUtils.showToastMessage(getApplicationContext(), new JSONObject(response.body().string()).optString("message"));
                        // The list is fetched again rather than trimmed locally, so it matches the
                        // server after the delete.
                        getWishlist();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    DeviceUtils.showToastMessage(getApplicationContext(), Constant.DEFAULT_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("WishlistActivity---", String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void onClickView(String id, String value) {
        // Exact, case-sensitive match on the enum names. Any other action value is ignored.
        if (value.equals(Constant.EnumKey.DETAIL.name())) {
            Intent intent = new Intent(this, VideoDetailsActivity.class);
            // In the test, tapping the row seeded with video v3 yields "v3" in this extra.
            intent.putExtra("videoId", id);
            startActivity(intent);
        } else if (value.equals(Constant.EnumKey.REMOVE.name())) {
            deleteWishlist(id);
        }
    }
}
