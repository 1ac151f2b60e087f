package com.ralritia.indianvoices;

import android.content.Intent;
import android.util.Log;

import c.d_2;
import c.r;

import com.ralritia.indianvoices.model.RegisterReturn;

final class RegisterCallback implements d_2<RegisterReturn> {
    final OnBoardingActivity activity;

    RegisterCallback(OnBoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(r<RegisterReturn> response) {
        OnBoardingActivity.hideLoading(this.activity);
        if (!response.a.a()) {
            Log.e("OnBoardingActivity", "onResponse: registration failed");
            OnBoardingActivity.showErrorDialog(this.activity, "Unable to register user, Please try again later");
            return;
        }
        if (response.b != null && response.b.isSuccess()) {
            Log.e("OnBoardingActivity", "onResponse: registration successful");
            this.activity.prefs.edit().putBoolean("is_already_registered", true).apply();
            this.activity.prefs.edit().putString("paytmNo", this.activity.user.getPaytmNo()).apply();
            this.activity.prefs.edit().putString("language", this.activity.user.getLanguage().toLowerCase()).apply();
            this.activity.finish();
            this.activity.startActivity(new Intent(this.activity, MainActivity.class));
        }
    }

    @Override
    public void a(Throwable t) {
        OnBoardingActivity.hideLoading(this.activity);
        OnBoardingActivity.showErrorDialog(this.activity, "Network error, unable to register user");
    }
}
