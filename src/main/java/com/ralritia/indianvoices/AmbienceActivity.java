/*
 * Shows a screen where the user must pick one ambience option from a radio group and hands that
 * choice back to the activity that started it. Back presses and touches outside the window do not
 * close it. The only way out is the proceed button with an option checked, which returns RESULT_OK
 * and the button's label under the "ambience" extra.
 */
package com.ralritia.indianvoices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralritia.indianvoices.utils.ToggleButtonGroupTableLayout;

public class AmbienceActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        // Because super is not called, back never finishes the activity and only shows this toast,
        // so a choice is forced.
        Toast.makeText(this, "Please select one", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambience);
        // For a dialog-style window, this stops a touch outside from closing it without a result.
        setFinishOnTouchOutside(false);

        final ToggleButtonGroupTableLayout ambienceGroup = findViewById(R.id.ambienceRG);

        Button next = findViewById(R.id.proceedBtn);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected_id = ambienceGroup.getCheckedRadioButtonId();

                // An id of -1 is taken to mean no button is checked.
                if (selected_id != -1) {
                    RadioButton selected_rb = findViewById(selected_id);
                    // The returned value is the visible label text, so editing a button's text in
                    // the layout changes what the caller receives.
                    String ambience = selected_rb.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("ambience", ambience);
                    AmbienceActivity.this.setResult(Activity.RESULT_OK, intent);
                    AmbienceActivity.this.finish();

                } else {
                    Toast.makeText(AmbienceActivity.this, "Please select one", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
