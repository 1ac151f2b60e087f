/*
 * Handles the Edit button of the number-already-registered dialog by sending the user back to a
 * blank number page, so that a different number can be entered and verified again.
 */
package com.ralritia.indianvoices;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class EditNumberClickListener implements View.OnClickListener {
    final OnBoardingActivity activity;
    final AlertDialog dialog;

    EditNumberClickListener(OnBoardingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The user's stored number keeps the old value until PaytmVerifyCallback verifies a new
        // one.
        activity.pager.setCurrentItem(0);
        EditText paytmEt = activity.pages.get(0).findViewById(R.id.paytmET);
        paytmEt.setText("");
    }
}
