/*
 * Reacts to the server's verdict on the number entered on page 0, as passed on by
 * VerifyNumberCallback. Each outcome first dismisses the shared progress dialog. It then advances
 * the form, shows the existing-number dialog, reports an error, or offers to close or go back when
 * the user limit is reached.
 */
package com.ralritia.indianvoices;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

final class PaytmVerifyCallback implements OnBoardingActivity.VerifyCallback {
    final OnBoardingActivity activity;
    final String paytmNo;

    PaytmVerifyCallback(OnBoardingActivity activity, String paytmNo) {
        this.activity = activity;
        this.paytmNo = paytmNo;
    }

    @Override
    public void onError() {
        // The user stays on page 0 and can press Next to try again.
        OnBoardingActivity.hideLoading(this.activity);
        Toast.makeText(activity, "Network error ! Unable to verify", Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onVerified(boolean alreadyExist) {
        OnBoardingActivity.hideLoading(this.activity);
        // The number is recorded in both branches, so ContinueClickListener can save it if the
        // user keeps an existing registration.
        if (!alreadyExist) {
            this.activity.user.setPaytmNo(this.paytmNo);
            this.activity.pager.setCurrentItem(1);
        } else {
            this.activity.user.setPaytmNo(this.paytmNo);
            OnBoardingActivity.showAlreadyRegisteredDialog(this.activity);
        }
        return false;
    }

    @Override
    public void onLimitReached() {
        OnBoardingActivity.hideLoading(this.activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("Sorry we reached the maximum user limit. Can't register anymore.");
        // Finishing the activity ends onboarding without registering.
        builder.setPositiveButton("Close App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });

        // Back dismisses the dialog and resets to a blank number page, so a different number can
        // be tried.
        DialogInterface.OnClickListener backListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                activity.pager.setCurrentItem(0);
                EditText paytmEt = activity.pages.get(0).findViewById(R.id.paytmET);
                paytmEt.setText("");
            }
        };

        builder.setNegativeButton("Back", backListener);

        builder.setCancelable(false);
        builder.show();

    }
}
