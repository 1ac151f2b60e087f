/*
 * Declares the app's HTTP calls as Retrofit POST endpoints, each returning a Call whose body
 * becomes the named model class. Four send URL-encoded form fields keyed by paytm_no, while
 * submitAudio sends a multipart body. The paths are relative, so they resolve against the base URL
 * of the Retrofit instance that builds this interface.
 */
package com.ralritia.indianvoices.api;

import com.ralritia.indianvoices.model.AudioSubmitReturn;
import com.ralritia.indianvoices.model.DashBoardInfo;
import com.ralritia.indianvoices.model.GetSentencesModel;
import com.ralritia.indianvoices.model.RegisterReturn;
import com.ralritia.indianvoices.model.VerifyNoModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {


    @FormUrlEncoded
    @POST("number-verify")
    Call<VerifyNoModel> verifyNumber(
            @Field("paytm_no") String paytmNo
    );

    @FormUrlEncoded
    @POST("get-sentences")
    Call<GetSentencesModel> getSentences(
            @Field("paytm_no") String paytmNo,
            @Field("lang") String lang
    );

    @FormUrlEncoded
    @POST("onboarding")
    Call<RegisterReturn> registerUser(
            @Field("paytm_no") String paytmNo,
            @Field("age") String age,
            @Field("gender") String gender,
            @Field("district") String district
            );

    /**
     * The caller must wrap each text value in a RequestBody. The audio Part carries its own field
     * and file name, so its annotation has no name.
     */
    @Multipart
    @POST("submit-audio")
    Call<AudioSubmitReturn> submitAudio(
            @Part("paytm_no") RequestBody paytmNo,
            @Part("lang") RequestBody lang,
            @Part("ambience") RequestBody ambience,
            @Part("sentence_id") RequestBody sentenceId,
            @Part("text") RequestBody text,
            @Part("domain") RequestBody domain,
            @Part MultipartBody.Part audio
    );

    @FormUrlEncoded
    @POST("dashboard-info")
    Call<DashBoardInfo> getDashboardInfo(
            @Field("paytm_no") String paytmNo
    );


}
