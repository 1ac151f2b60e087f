/*
 * Drives OnBoardingActivity under Robolectric through registration, the already-registered and
 * limit dialogs, the callbacks' replies to refused or empty bodies, and each page's input checks.
 * next clicks the next button and then calls settle, so network replies and their callbacks are
 * handled before the next assertion. The activity's pages list and pager are reached directly to
 * fill fields and move between pages.
 */
package com.ralritia.indianvoices;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralritia.indianvoices.api.ApiService;
import com.ralritia.indianvoices.model.RegisterReturn;
import com.ralritia.indianvoices.model.VerifyNoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

import static com.ralritia.indianvoices.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    private OnBoardingActivity start() {
        return Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
    }

    private static void next(OnBoardingActivity activity) {
        activity.findViewById(R.id.nxtBtn).performClick();
        settle();
    }

    /**
     * The number field lives on page 0 of the pages list, and entering a number also presses next.
     */
    private static void enterNumber(OnBoardingActivity activity, String number) {
        ((EditText) activity.pages.get(0).findViewById(R.id.paytmET)).setText(number);
        next(activity);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void assertOpened(OnBoardingActivity activity, Class<?> screen) {
        assertTrue(activity.isFinishing());
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Five pages in order: number, age, gender as the second choice, district as spinner item 1,
     * and Hindi; the last next stores the registered flag, the number and the language and opens
     * MainActivity.
     */
    @Test
    public void newNumberRegistersThroughTheFivePages() {
        OnBoardingActivity activity = start();
        enterNumber(activity, "9000000001");
        assertEquals(1, activity.pager.getCurrentItem());
        ((EditText) activity.pages.get(1).findViewById(R.id.ageET)).setText("31");
        next(activity);
        ((RadioButton) ((RadioGroup) activity.pages.get(2).findViewById(R.id.genderRG)).getChildAt(1)).setChecked(true);
        next(activity);
        ((Spinner) activity.pages.get(3).findViewById(R.id.districtSpinner)).setSelection(1);
        next(activity);
        activity.findViewById(R.id.hiRB).performClick();
        next(activity);

        assertTrue(prefs().getBoolean("is_already_registered", false));
        assertEquals("9000000001", prefs().getString("paytmNo", null));
        assertEquals("hindi", prefs().getString("language", null));
        assertOpened(activity, MainActivity.class);
    }

    /**
     * The number is first registered through a synchronous API call on the test thread, so
     * entering it again brings up the dialog whose continue button saves it and opens
     * MainActivity.
     */
    @Test
    public void registeredNumberContinuesFromTheDialog() throws Exception {
        App.getInstance().retrofit.create(ApiService.class).registerUser("9000000002", "40", "M", "Pune").execute();
        OnBoardingActivity activity = start();
        enterNumber(activity, "9000000002");

        ShadowDialog.getLatestDialog().findViewById(R.id.continueBtn).performClick();
        assertTrue(prefs().getBoolean("is_already_registered", false));
        assertEquals("9000000002", prefs().getString("paytmNo", null));
        assertOpened(activity, MainActivity.class);
    }

    @Test
    public void limitReachedDialogGoesBackToTheNumber() {
        // The property is cleared in finally so it cannot leak into later tests in this JVM, even
        // if an assertion fails.
        System.setProperty("api.limit", "0");
        try {
            OnBoardingActivity activity = start();
            enterNumber(activity, "9000000003");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The negative button leads back to page 0 with the number field emptied.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            settle();
            assertEquals(0, activity.pager.getCurrentItem());
            assertEquals("", ((EditText) activity.pages.get(0).findViewById(R.id.paytmET)).getText().toString());
        } finally {
            System.clearProperty("api.limit");
        }
    }

    /**
     * The callbacks are called directly with a null call. A verify body with default fields and a
     * null body both hide the loading dialog, the first with a network-error toast; a register
     * reply with success false shows an error dialog.
     */
    @Test
    public void refusedOrEmptyRepliesHideTheLoadingAndSaySo() {
        OnBoardingActivity activity = start();
        VerifyNumberCallback verify = new VerifyNumberCallback(activity, new PaytmVerifyCallback(activity, "9000000004"));
        activity.progressDialog.show();
        verify.onResponse(null, Response.success(new VerifyNoModel()));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Network error ! Unable to verify", ShadowToast.getTextOfLatestToast());
        activity.progressDialog.show();
        verify.onResponse(null, Response.success((VerifyNoModel) null));
        assertFalse(activity.progressDialog.isShowing());

        activity.progressDialog.show();
        new RegisterCallback(activity).onResponse(null, Response.success(new RegisterReturn()));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Unable to register user, Please try again later",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * With the registered flag already set, onboarding opens MainActivity and finishes during
     * setup.
     */
    @Test
    public void registeredUserGoesStraightToMain() {
        prefs().edit().putBoolean("is_already_registered", true).apply();
        assertOpened(start(), MainActivity.class);
    }

    /**
     * Next is refused with a toast for an empty number and for a five-digit one; pages 1 to 4 are
     * then reached with setCurrentItem and left empty, and each refusal keeps the pager on that
     * page.
     */
    @Test
    public void eachPageRefusesMissingInput() {
        OnBoardingActivity activity = start();
        next(activity);
        assertEquals("Please fill your PAYTM number", ShadowToast.getTextOfLatestToast());
        enterNumber(activity, "12345");
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());

        String[] messages = {"Please fill your Age", "Please select your gender",
                "Please select your native district", "Please select a language"};
        for (int page = 1; page <= 4; page++) {
            activity.pager.setCurrentItem(page);
            next(activity);
            assertEquals(messages[page - 1], ShadowToast.getTextOfLatestToast());
            assertEquals(page, activity.pager.getCurrentItem());
        }
        // Marathi is refused for having no content, and once the active network is removed, next
        // reports no connection.
        activity.findViewById(R.id.mrRB).performClick();
        next(activity);
        assertEquals("Please select a different language, we don't have any content for the selected language",
                ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        next(activity);
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
    }
}
