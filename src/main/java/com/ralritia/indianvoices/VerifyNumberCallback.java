package com.ralritia.indianvoices;

import c.d_2;
import c.r;

import com.ralritia.indianvoices.model.VerifyNoModel;

final class VerifyNumberCallback implements d_2<VerifyNoModel> {
    final OnBoardingActivity activity;
    final OnBoardingActivity.VerifyCallback callback;

    VerifyNumberCallback(OnBoardingActivity activity, OnBoardingActivity.VerifyCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void a(r<VerifyNoModel> response) {
        if (!response.a.a()) {
            OnBoardingActivity.hideLoading(this.activity);
            OnBoardingActivity.showErrorDialog(this.activity,"Network error, unable to verify no!");
            return;
        }

        if (response.b!= null) {
            if (response.b.isSuccess()) {
                if (response.b.isLimit_reached()) {
                    this.callback.onLimitReached();
                } else {
                    this.callback.onVerified(response.b.isAlready_exist());
                }
            } else {
                this.callback.onError();
            }
        }
    }

    @Override
    public void a(Throwable t) {
        OnBoardingActivity.hideLoading(this.activity);
        OnBoardingActivity.showErrorDialog(this.activity,"Network error, unable to verify no!");
    }
}
