/*
 * Handles the Continue button of the number-already-registered dialog. It marks the device as
 * registered, saves the verified number and goes straight to the main screen, skipping the
 * remaining onboarding pages.
 */
package com.ralritia.indianvoices;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class ContinueClickListener implements View.OnClickListener {
    final OnBoardingActivity activity;
    final AlertDialog dialog;

    ContinueClickListener(OnBoardingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.prefs.edit().putBoolean("is_already_registered", true).apply();
        activity.prefs.edit().putBoolean("is_first_install", false).apply();
        activity.prefs.edit().putString("paytmNo", activity.user.getPaytmNo()).apply();
        // Dismissing first keeps the dialog from being left attached to an activity that is
        // finishing.
        dialog.dismiss();
        activity.finish();
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
