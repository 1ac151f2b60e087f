/*
 * Displays submission and payment counts from a DetailsBean that the starting intent passes under
 * "details". onCreate reads the parcelable once and writes each number into its TextView. It also
 * computes the total payable as payments done plus payments pending. The toolbar up arrow and the
 * back button both just finish the activity.
 */
package com.ralritia.indianvoices;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ralritia.indianvoices.model.DashBoardInfo;

public class DashboardActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through onBackPressed, so both exits use the same finish
        // path.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        TextView totalTv = findViewById(R.id.totalTV);
        TextView pendingTv = findViewById(R.id.pendingTV);
        TextView approvedTv = findViewById(R.id.approvedTV);
        TextView notApprovedTv = findViewById(R.id.notApprovedTV);
        TextView totalPayable = findViewById(R.id.totalPayableTV);
        TextView paymentDone = findViewById(R.id.paymentDoneTV);
        TextView paymentPending = findViewById(R.id.paymentPendingTV);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // There is no null check, so starting this activity without a "details" extra makes the
        // setText calls below throw a NullPointerException.
        DashBoardInfo.DetailsBean details = getIntent().getParcelableExtra("details");


        totalTv.setText(String.valueOf(details.getTotal()));
        pendingTv.setText(String.valueOf(details.getPending()));
        approvedTv.setText(String.valueOf(details.getAccepted()));
        // The "not approved" field shows the failure count.
        notApprovedTv.setText(String.valueOf(details.getFailure()));

        // Total payable is not stored in the bean; it is the sum of the two payment figures, so
        // 200 done and 50 pending shows 250.
        totalPayable.setText(String.valueOf(details.getPaymentDone() + details.getPaymentPending()));
        paymentDone.setText(String.valueOf(details.getPaymentDone()));
        paymentPending.setText(String.valueOf(details.getPaymentPending()));

    }
}
