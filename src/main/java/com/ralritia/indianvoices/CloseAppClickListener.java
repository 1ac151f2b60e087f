/*
 * Closes the onboarding flow from a dialog button by dismissing the dialog and then finishing the
 * activity that owns it.
 */
package com.ralritia.indianvoices;

import android.content.DialogInterface;

final class CloseAppClickListener implements DialogInterface.OnClickListener {
    final OnBoardingActivity activity;

    CloseAppClickListener(OnBoardingActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
