/*
 * Lets the user choose a content language from a radio group and returns it in lowercase under
 * "language" with RESULT_OK. On start, the name passed in "prevLang" is mapped to one of twelve
 * radio button ids and that button is pre-checked. A name matching no case leaves nothing
 * selected. On proceed, only Hindi and English are accepted. Any other checked language, or no
 * selection, shows a toast and keeps the screen open with no result set.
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

public class LangSelectActivity extends AppCompatActivity {

    /**
     * Kept as a field so the click listener reads the group's selection at the moment of the
     * click.
     */
    private ToggleButtonGroupTableLayout languageGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means there is no button to pre-check, and it stays -1 when prevLang matches no case
        // in the switch.
        int checkedId = -1;
        setContentView(R.layout.activity_lang_select);
        setFinishOnTouchOutside(false);

        languageGroup = findViewById(R.id.langRG);
        // The caller must supply "prevLang", because a missing extra gives null and toLowerCase
        // then throws. Lowercasing makes the match ignore case, so "Hindi" becomes "hindi" and
        // selects R.id.hiRB.
        String prevLang = getIntent().getStringExtra("prevLang").toLowerCase();
        switch (prevLang) {
            case "hindi":
                checkedId = R.id.hiRB;
                break;
            case "marathi":
                checkedId = R.id.mrRB;
                break;
            case "malayalam":
                checkedId = R.id.mlRB;
                break;
            case "tamil":
                checkedId = R.id.taRB;
                break;
            case "telugu":
                checkedId = R.id.tlRB;
                break;
            case "assamese":
                checkedId = R.id.asRB;
                break;
            case "bengali":
                checkedId = R.id.bnRB;
                break;
            case "odia":
                checkedId = R.id.odRB;
                break;
            case "kannada":
                checkedId = R.id.knRB;
                break;
            case "gujarati":
                checkedId = R.id.guRB;
                break;
            case "punjabi":
                checkedId = R.id.paRB;
                break;
            case "english":
                checkedId = R.id.enRB;
                break;
            default:
                break;
        }
        if (checkedId != -1) {
            RadioButton radioButton = findViewById(checkedId);
            // The button's checked state and the group's record of its active button are set
            // separately, so preselection sets both. Otherwise getCheckedRadioButtonId may not
            // report the pre-checked button.
            radioButton.setChecked(true);
            languageGroup.setActiveRadioButton(radioButton);
        }
        Button next = findViewById(R.id.proceedBtn);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selected_id = languageGroup.getCheckedRadioButtonId();

                if (selected_id != -1) {
                    RadioButton selected_rb = findViewById(selected_id);
                    // The label is lowercased so the check below works regardless of how the label
                    // is capitalised in the layout.
                    String language = selected_rb.getText().toString().toLowerCase();
                    if (language.equals("hindi") || language.equals("english")) {
                        Intent intent = new Intent();
                        intent.putExtra("language", language.toLowerCase());
                        LangSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                        LangSelectActivity.this.finish();
                    } else {
                        // The activity stays open and no result is set, so the user must pick
                        // Hindi or English to continue.
                        Toast.makeText(LangSelectActivity.this, "Please select a different language, we don't have any content for the selected language", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LangSelectActivity.this, "Please select one language", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
