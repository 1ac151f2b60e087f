/*
 * Makes RadioButtons spread over several TableRows behave as one single-choice group. When a row
 * is added, each RadioButton directly inside it gets this layout as its click listener. onClick
 * then unchecks the previously active button, checks the clicked one and remembers it, and
 * getCheckedRadioButtonId reports the remembered button.
 */
package com.ralritia.indianvoices.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A TableLayout whose RadioButtons, spread over its rows, act as one radio group: clicking one
 * unchecks the one checked before.
 */
public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {
    private RadioButton activeRadioButton;

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        RadioButton radioButton = (RadioButton) v;
        if (activeRadioButton != null && activeRadioButton != radioButton) {
            activeRadioButton.setChecked(false);
        }
        radioButton.setChecked(true);
        activeRadioButton = radioButton;
    }

    /**
     * Every child must be a TableRow or the cast fails, and only RadioButtons already sitting
     * directly in the row when it is added get the listener.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        TableRow row = (TableRow) child;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof RadioButton) {
                row.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    /**
     * Only records the button; it neither checks it nor unchecks the one before.
     */
    public void setActiveRadioButton(RadioButton radioButton) {
        activeRadioButton = radioButton;
    }

    /**
     * Returns -1 while no button has been clicked or set.
     */
    public int getCheckedRadioButtonId() {
        return activeRadioButton != null ? activeRadioButton.getId() : -1;
    }
}
