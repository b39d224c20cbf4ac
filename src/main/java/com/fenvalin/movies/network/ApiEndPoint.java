/*
 * Retrofit interface declaring the backend's HTTP calls for accounts, video browsing, contact
 * queries, plans, payments, wishlist and resume tracking. Each method returns an unstarted Call
 * that the caller runs, as the activities do with enqueue, and each relative path resolves against
 * the base URL of the Retrofit instance that creates it. Apart from register and login, every call
 * takes an Authorization header, which the callers shown fill with "Bearer " plus the stored JWT.
 * Methods returning ResponseBody hand back the raw body for the caller to parse, while typed
 * returns are converted by the converter registered on that Retrofit instance.
 */
package com.fenvalin.movies.network;

import com.google.gson.JsonElement;
import com.fenvalin.movies.model.payment.MakeSubscribeUser;
import com.fenvalin.movies.model.payment.PaymentFailed;
import com.fenvalin.movies.model.response.ActiveGateways;
import com.fenvalin.movies.model.response.LoginResponse;
import com.fenvalin.movies.model.response.request.Resume;
import com.fenvalin.movies.model.user.UserModel;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiEndPoint {

    /**
     * Register and login send ClientId and ClientSecret headers in place of a bearer token, with
     * the UserModel serialized as the request body and the reply converted to a LoginResponse.
     */
    @POST("api/user/register")
    Call<LoginResponse> registerUser(@Header("ClientId") String ClientId,
                                     @Header("ClientSecret") String ClientSecret,
                                     @Body UserModel userModel);


    @POST("api/user/login")
    Call<LoginResponse> loginUser(@Header("ClientId") String ClientId,
                                  @Header("ClientSecret") String ClientSecret,
                                  @Body UserModel userModel);

    /**
     * Both values are path segments, so the age is written into the URL as a decimal integer; for
     * example, user u1 and age 25 request api/user/updateAge/u1/25.
     */
    @PATCH("api/user/updateAge/{userId}/{age}")
    Call<ResponseBody> updateAge(@Header("Authorization") String Authorization,
                                 @Path("userId") String userId,
                                 @Path("age") int age);


    // The passwords go in the form body, so they stay out of URLs and the logs that record them.
    @FormUrlEncoded
    @PATCH("api/user/changePassword/{userId}")
    Call<LoginResponse> changePassword(@Header("Authorization") String Authorization,
                                       @Path("userId") String userId,
                                       @Field("oldPassword") String oldPassword,
                                       @Field("newPassword") String newPassword);

    @GET("api/user/details/{userId}")
    Call<ResponseBody> getUserDetails(@Header("Authorization") String jwt,
                                      @Path("userId") String id);

    /**
     * Returns a JsonElement instead of raw bytes, so the converter parses the dashboard JSON and
     * the caller walks the resulting tree itself.
     */
    @GET("api/video/getDashboard/{userId}")
    Call<JsonElement> getDashboard(@Header("Authorization") String Authorization,
                                   @Path("userId") String userId);

    @GET("api/video/getSearch")
    Call<ResponseBody> getSearch(@Header("Authorization") String Authorization);

    @GET("api/video/getUpcoming")
    Call<ResponseBody> getUpcoming(@Header("Authorization") String Authorization);


    @GET("api/video/getByType/{videoType}")
    Call<ResponseBody> getByType(@Header("Authorization") String Authorization,
                                 @Path("videoType") String videoType);

    @GET("api/video/getByLanguage/{language}")
    Call<ResponseBody> getByLanguage(@Header("Authorization") String Authorization,
                                     @Path("language") String language);

    /**
     * Details depend on both the video id and the user id; for example, video v9 for user u1
     * requests api/video/details/v9/u1.
     */
    @GET("api/video/details/{id}/{userId}")
    Call<ResponseBody> getVideoDetails(@Header("Authorization") String Authorization,
                                       @Path("id") String id,
                                       @Path("userId") String userId);

    /**
     * All four values, including the free-text query, become path segments, and Retrofit
     * percent-encodes spaces and other reserved characters in each one by default.
     */
    @POST("api/contact/add/{userId}/{email}/{query}")
    Call<ResponseBody> sendQuery(@Header("Authorization") String Authorization,
                                 @Path("userId") String userId,
                                 @Path("email") String email,
                                 @Path("query") String query);

    @GET("api/plan/getAll/{userId}")
    Call<ResponseBody> getPlans(@Header("Authorization") String Authorization,
                                @Path("userId") String userId);


    @GET("api/plan/detail/{id}")
    Call<ResponseBody> getPlanDetail(@Header("Authorization") String Authorization,
                                     @Path("id") String id);

    /**
     * Typed as a List, so the response must be a top-level JSON array of gateway objects.
     */
    @GET("api/subscription/getAll/paymentGateway")
    Call<List<ActiveGateways>> getPaymentsGateway(@Header("Authorization") String Authorization);

    /**
     * Posts a PaymentFailed record as the body and returns the server's reply unparsed.
     */
    @POST("api/subscription/payment/addFailedData")
    Call<ResponseBody> addFailedData(@Header("Authorization") String Authorization,
                                     @Body PaymentFailed failed);
    /**
     * Takes only the video id, unlike the details call, which also sends the user id.
     */
    @GET("api/video/addView/{id}")
    Call<ResponseBody> addViewOnVideo(@Header("Authorization") String Authorization,
                                      @Path("id") String id);

    /**
     * The video id comes before the user id in the path.
     */
    @POST("api/userWithVideo/addWishlist/{videoId}/{userId}")
    Call<ResponseBody> addToWishlist(@Header("Authorization") String Authorization,
                                     @Path("videoId") String videoId,
                                     @Path("userId") String userId);

    /**
     * A single POST is used to both add and update a resume entry, with the Resume object
     * serialized as the body.
     */
    @POST("api/userWithVideo/addUpdateResume")
    Call<ResponseBody> addResume(@Header("Authorization") String Authorization,
                                 @Body Resume resume);


    @DELETE("api/userWithVideo/deleteResume/{id}")
    Call<ResponseBody> deleteResume(@Header("Authorization") String Authorization,
                                    @Path("id") String id);

    @DELETE("api/userWithVideo/deleteWishlist/{id}")
    Call<ResponseBody> deleteWishlist(@Header("Authorization") String Authorization,
                                      @Path("id") String id);

    @GET("api/userWithVideo/getAllWishlist/{userId}")
    Call<ResponseBody> getAllWishlist(@Header("Authorization") String Authorization,
                                      @Path("userId") String userId);

    /**
     * Posts a MakeSubscribeUser body, and the server's reply comes back as a raw ResponseBody.
     */
    @POST("api/subscription/add")
    Call<ResponseBody> addSubscription(@Header("Authorization") String Authorization,
                                       @Body MakeSubscribeUser makeSubscribeUser);
}
