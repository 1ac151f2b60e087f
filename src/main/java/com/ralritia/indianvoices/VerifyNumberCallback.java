/*
 * Reads the number-verification response and hands the outcome to a VerifyCallback. Unsuccessful
 * HTTP responses and transport failures are handled here with the close-app error dialog.
 * Successful responses are passed on to onLimitReached, onVerified or onError.
 */
package com.ralritia.indianvoices;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralritia.indianvoices.model.VerifyNoModel;

final class VerifyNumberCallback implements Callback<VerifyNoModel> {
    final OnBoardingActivity activity;
    final OnBoardingActivity.VerifyCallback callback;

    VerifyNumberCallback(OnBoardingActivity activity, OnBoardingActivity.VerifyCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<VerifyNoModel> call, Response<VerifyNoModel> response) {
        if (!response.isSuccessful()) {
            OnBoardingActivity.hideLoading(this.activity);
            OnBoardingActivity.showErrorDialog(this.activity,"Network error, unable to verify no!");
            return;
        }

        // The progress dialog is not hidden on these paths, so each VerifyCallback method has to
        // dismiss it itself.
        if (response.body()!= null && response.body().isSuccess()) {
            // The limit check takes precedence over the already-exists flag.
            if (response.body().isLimit_reached()) {
                this.callback.onLimitReached();
            } else {
                this.callback.onVerified(response.body().isAlready_exist());
            }
        } else {
            this.callback.onError();
        }
    }

    @Override
    public void onFailure(Call<VerifyNoModel> call, Throwable t) {
        OnBoardingActivity.hideLoading(this.activity);
        OnBoardingActivity.showErrorDialog(this.activity,"Network error, unable to verify no!");
    }
}
