/*
 * Runs a five-page onboarding form in a ViewPager that collects a number, age, gender, district
 * and language into a User and then registers that User through the API. The Next button and the
 * keyboard action on the two text fields both call validatePage for the current page. Pages 1 to 4
 * are checked locally and advance at once, while page 0 sends the number to the server and the
 * callback classes in this package move the pager on. The pager, pages, prefs, user and progress
 * dialog are package-visible so that those callbacks can drive the screen. A saved registration
 * flag sends returning users straight to MainActivity.
 */
package com.ralritia.indianvoices;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.ralritia.indianvoices.adapter.ViewPagerAdapter;
import com.ralritia.indianvoices.api.ApiService;
import com.ralritia.indianvoices.model.User;
import com.ralritia.indianvoices.utils.DepthPageTransformer;
import com.ralritia.indianvoices.utils.ToggleButtonGroupTableLayout;

import java.util.ArrayList;

public class OnBoardingActivity extends AppCompatActivity {
    /**
     * validatePage's switch cases and the listeners that reset page 0 rely on these indices, so
     * reordering the adds in onCreate breaks them.
     */
    ArrayList<View> pages = new ArrayList<>(5);
    ViewPager pager;
    SharedPreferences prefs;
    /**
     * Collects the answers page by page; validatePage and PaytmVerifyCallback fill it in, and it
     * is read when registering.
     */
    User user;
    private Button nextButton;
    private Button prevButton;
    private EditText paytmEt;
    private EditText ageEt;
    private ApiService api;

    /**
     * A single spinner dialog that can't be cancelled, shared by every network call; each response
     * path in the callbacks dismisses it again through hideLoading.
     */
    AlertDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        pager = findViewById(R.id.pager);
        TabLayout indicator = findViewById(R.id.tabDots);

        prefs = PreferenceManager.getDefaultSharedPreferences(OnBoardingActivity.this);
        // Users who finished registration, or who chose Continue on an existing number, skip
        // onboarding.
        boolean isAlreadyRegistered = prefs.getBoolean("is_already_registered", false);
        if (isAlreadyRegistered) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }

        user = new User();
        pages.add(View.inflate(this, R.layout.paytm_no, null));    //0
        pages.add(View.inflate(this, R.layout.age, null));         //1
        pages.add(View.inflate(this, R.layout.gender, null));      //2
        pages.add(View.inflate(this, R.layout.district, null));   //3
        pages.add(View.inflate(this, R.layout.language, null));   //4

        SearchableSpinner districtSpinner = pages.get(3).findViewById(R.id.districtSpinner);
        districtSpinner.setTitle("Select District");

        indicator.setupWithViewPager(pager, false);
        final ViewPagerAdapter adapter = new ViewPagerAdapter(OnBoardingActivity.this, pages);
        pager.setAdapter(adapter);
        // The fake drag is started and left running, so the ViewPager swallows real swipe
        // gestures; pages change only through setCurrentItem from the buttons and callbacks.
        pager.beginFakeDrag();

        // Child 0 of the TabLayout is its strip of tab views. Each tab's touch listener consumes
        // every event, so tapping a dot cannot jump past validation.
        LinearLayout tabStrip = ((LinearLayout) indicator.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        nextButton = findViewById(R.id.nxtBtn);
        prevButton = findViewById(R.id.prevBtn);

        // Next only validates; any advancing happens inside validatePage or in its network
        // callbacks.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItemPos = pager.getCurrentItem();
                validatePage(OnBoardingActivity.this, currentItemPos);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back needs no validation, and the button is hidden on page 0.
                pager.setCurrentItem(offsetPage(-1));
            }
        });

        pager.setPageTransformer(true, new DepthPageTransformer());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Visibility follows the scroll position, so the Back button is hidden while the
                // first page is showing.
                if (position == 0) {
                    prevButton.setVisibility(View.INVISIBLE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The API client is created from the application's shared Retrofit instance.
        api = App.getInstance().retrofit.create(ApiService.class);

        // Built once and reused by showLoading and hideLoading; because it can't be cancelled, the
        // user cannot dismiss it while a request is pending.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.progress_dialog);
        progressDialog = builder.create();

        // Lets the keyboard action key on the number and age fields act like Next and then hides
        // the keyboard; returning true marks the action as handled.
        TextView.OnEditorActionListener go = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                int currentItemPos = pager.getCurrentItem();
                validatePage(OnBoardingActivity.this, currentItemPos);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        };

        paytmEt = pages.get(0).findViewById(R.id.paytmET);
        ageEt = pages.get(1).findViewById(R.id.ageET);
        paytmEt.setOnEditorActionListener(go);
        ageEt.setOnEditorActionListener(go);
    }

    /**
     * Gives a target index relative to the current page; for example, on page 2 offsetPage(1) is 3
     * and offsetPage(-1) is 1.
     */
    private int offsetPage(int offset) {
        return pager.getCurrentItem() + offset;
    }

    /**
     * Shows a dialog that can't be cancelled and whose only button closes the onboarding activity;
     * verification and registration failures use it.
     */
    static void showErrorDialog(OnBoardingActivity activity, String message) { //should it finish??
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton("Close App", new CloseAppClickListener(activity));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * validate current page info and move to the next page if valid
     *
     * @param currentItemPos position of current viewpager page
     */
    static void validatePage(OnBoardingActivity activity, int currentItemPos) {
        Log.e("OnBoardingActivity", "validateB4nextPage: currentItemPos= " + currentItemPos);
        // This stays false for page 0 even when the input is valid, because the number page
        // advances only after PaytmVerifyCallback gets the server's answer.
        boolean validateStatus = false;
        String eMsg;

        // Every page is refused while offline, including pages that are checked only locally.
        if (isNetworkAvailable(activity)) {
            switch (currentItemPos) {
                case 0://paytm no page
                    EditText paytmEt = activity.pages.get(0).findViewById(R.id.paytmET);
                    if (paytmEt != null && !paytmEt.getText().toString().isEmpty()) {
                        String paytmNo = paytmEt.getText().toString();
                        // Only the length is checked. For example, 9 characters are rejected,
                        // while 10 or more are sent for verification.
                        if (paytmNo.length() > 9) {
                            activity.showLoading("Verifying no...");
                            // The result goes from VerifyNumberCallback to PaytmVerifyCallback,
                            // which stores the number and then either moves to page 1 or shows the
                            // existing-number dialog.
                            activity.api.verifyNumber(paytmEt.getText().toString()).enqueue(new VerifyNumberCallback(activity, new PaytmVerifyCallback(activity, paytmNo)));
                        } else {
                            eMsg = "Please enter a valid number";
                            Toast.makeText(activity, eMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        eMsg = "Please fill your PAYTM number";
                        Toast.makeText(activity, eMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 1: //age page
                    EditText ageEt = activity.pages.get(1).findViewById(R.id.ageET);
                    if (ageEt != null && !ageEt.getText().toString().isEmpty()) {
                        // Age is stored as the raw string; only emptiness is checked.
                        activity.user.setAge(ageEt.getText().toString());
                        validateStatus = true;
                    } else {
                        eMsg = "Please fill your Age";
                        Toast.makeText(activity, eMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2: //gender page
                    RadioGroup genderRg = activity.pages.get(2).findViewById(R.id.genderRG);
                    // A value of -1 means no radio button is checked.
                    int genderRbId = genderRg.getCheckedRadioButtonId();
                    if (genderRbId != -1) {
                        // The button is looked up in the activity's whole view tree, which holds
                        // the page once the pager has attached it.
                        RadioButton rb = activity.findViewById(genderRbId);
                        // Gender is reduced to its uppercased first letter; for example, a button
                        // labelled "female" gives "F".
                        String gen = rb.getText().toString().substring(0, 1).toUpperCase();
                        activity.user.setGender(gen);
                        validateStatus = true;
                    } else {
                        eMsg = "Please select your gender";
                        Toast.makeText(activity, eMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3: //district page
                    SearchableSpinner ss = activity.pages.get(3).findViewById(R.id.districtSpinner);
                    // "Select one" is treated as the spinner's placeholder entry, and any other
                    // selection is accepted.
                    if (!ss.getSelectedItem().toString().equals("Select one")) {
                        activity.user.setDistrict(ss.getSelectedItem().toString());
                        validateStatus = true;
                    } else {
                        eMsg = "Please select your native district";
                        Toast.makeText(activity, eMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4: //language page
                    ToggleButtonGroupTableLayout tb = activity.pages.get(4).findViewById(R.id.langRG);
                    int langRbId = tb.getCheckedRadioButtonId();
                    if (langRbId != -1) {
                        RadioButton rb = activity.findViewById(langRbId);
                        // The label is lowercased before the comparison, so "Hindi" becomes
                        // "hindi". Only Hindi and English are accepted; any other choice keeps the
                        // user on this page.
                        String lang = rb.getText().toString().toLowerCase();
                        if (lang.equals("hindi") || lang.equals("english")) {
                            activity.user.setLanguage(lang);
                            validateStatus = true;
                        } else {
                            eMsg = "Please select a different language, we don't have any content for the selected language";
                            Toast.makeText(activity, eMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        eMsg = "Please select a language";
                        Toast.makeText(activity, eMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            eMsg = "No Internet connection";
            Toast.makeText(activity, eMsg, Toast.LENGTH_SHORT).show();
        }


        //check for additional validation
        if (validateStatus) {
            // On the last page the registration request is sent only when isAllFilled reports that
            // every answer is present; on success RegisterCallback leaves this activity.
            if (currentItemPos == 4) {
                if (activity.user.isAllFilled()) {
                    activity.showLoading("Registering new mUser...");
                    User mUser = activity.user;
                    activity.api.registerUser(mUser.getPaytmNo(), mUser.getAge(), mUser.getGender(), mUser.getDistrict())
                            .enqueue(new RegisterCallback(activity));
                } else {
                    eMsg = "Please fill the form completely";
                    Toast.makeText(activity, eMsg, Toast.LENGTH_SHORT).show();
                }
            }
            activity.pager.setCurrentItem(activity.offsetPage(1));
        }
    }

    /**
     * The dialog is shown before the message view is looked up, because its layout is installed
     * only once it is shown. Nothing happens if the dialog was never built.
     */
    private void showLoading(String msg) {
        if (progressDialog != null) {
            progressDialog.show();
            TextView message = progressDialog.findViewById(R.id.message);
            message.setText(msg);
        }
    }

    /**
     * Returns true when a network is connected or still connecting; any exception while querying
     * is printed and treated as offline.
     */
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            System.out.println("The operation could not be processed due to " + e);
        }
        return false;
    }

    /**
     * Dismisses the shared progress dialog, and does nothing when it was never built.
     */
    static void hideLoading(OnBoardingActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * Shown when the server reports that the number is already registered. The dialog is created
     * before the listeners are attached because both listeners need it in order to dismiss it.
     */
    static void showAlreadyRegisteredDialog(OnBoardingActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.alert_phn_exist, null);
        Button editButton = dialogView.findViewById(R.id.edtBtn);
        Button continueButton = dialogView.findViewById(R.id.continueBtn);

        builder.setView(dialogView);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        editButton.setOnClickListener(new EditNumberClickListener(activity, dialog));

        continueButton.setOnClickListener(new ContinueClickListener(activity, dialog));

        dialog.show();
    }

    /**
     * Outcomes of a successful verification response as dispatched by VerifyNumberCallback: a
     * non-success body gives onError, a reached user limit gives onLimitReached, and anything else
     * gives onVerified with whether the number already exists.
     */
    interface VerifyCallback {

        void onError();

        boolean onVerified(boolean alreadyExist);

        void onLimitReached();
    }
}
