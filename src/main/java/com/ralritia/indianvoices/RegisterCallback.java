/*
 * Handles the final registration request sent from the language page. Any failure shows a dialog
 * that can only close the app. Success saves the registered flag, the number and the language to
 * the default preferences and then replaces onboarding with MainActivity.
 */
package com.ralritia.indianvoices;

import android.content.Intent;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralritia.indianvoices.model.RegisterReturn;

final class RegisterCallback implements Callback<RegisterReturn> {
    final OnBoardingActivity activity;

    RegisterCallback(OnBoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<RegisterReturn> call, Response<RegisterReturn> response) {
        OnBoardingActivity.hideLoading(this.activity);
        // Counted as a failure: a status that is not successful, a missing body, or a body whose
        // success flag is false.
        if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
            Log.e("OnBoardingActivity", "onResponse: registration failed");
            OnBoardingActivity.showErrorDialog(this.activity, "Unable to register user, Please try again later");
            return;
        }
        Log.e("OnBoardingActivity", "onResponse: registration successful");
        // This flag makes OnBoardingActivity skip straight to MainActivity on later launches.
        this.activity.prefs.edit().putBoolean("is_already_registered", true).apply();
        this.activity.prefs.edit().putString("paytmNo", this.activity.user.getPaytmNo()).apply();
        this.activity.prefs.edit().putString("language", this.activity.user.getLanguage().toLowerCase()).apply();
        // Finishing before starting MainActivity keeps onboarding off the back stack.
        this.activity.finish();
        this.activity.startActivity(new Intent(this.activity, MainActivity.class));
    }

    @Override
    public void onFailure(Call<RegisterReturn> call, Throwable t) {
        OnBoardingActivity.hideLoading(this.activity);
        OnBoardingActivity.showErrorDialog(this.activity, "Network error, unable to register user");
    }
}
