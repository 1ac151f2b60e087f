/*
 * Drives MainActivity under Robolectric through its sentence, recording, playback, submit,
 * language, dashboard, tour, drawer and permission flows. Each test seeds the default shared
 * preferences with a number, a language and the first-install flag, grants the two runtime
 * permissions, builds the activity and calls settle so services and network calls finish before
 * asserting; @After takes the activity down to destroyed. record swaps in a counting microphone
 * and posts AudioRecord events by hand so WAV contents can be checked exactly. Localized texts are
 * picked by index: 0 for English, 1 for Hindi, 2 for Marathi here.
 */
package com.ralritia.indianvoices;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralritia.indianvoices.model.DashBoardInfo;
import com.ralritia.indianvoices.room.DbIntentService;
import com.ralritia.indianvoices.room.Sentence;
import com.ralritia.indianvoices.room.SentenceDao;
import com.ralritia.indianvoices.utils.LocalizedMessages;
import com.ralritia.indianvoices.utils.RecordingUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import d.a.a.a.b_2;

import static com.ralritia.indianvoices.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The shared LocalizedMessages instance whose arrays the assertions index by language.
     */
    private static final LocalizedMessages MESSAGES = LocalizedMessages.getInstance();
    /**
     * Kept so stop() can end whichever activity the last start built.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Preferences are written and permissions granted before the activity is built so its setup
     * sees them; settle then lets the queued services and network calls finish.
     */
    private MainActivity start(String number, String language, boolean firstInstall) {
        prefs().edit().putString("paytmNo", number).putString("language", language)
                .putBoolean("is_first_install", firstInstall).apply();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    private MainActivity start(String number, String language) {
        return start(number, language, false);
    }

    /**
     * Skipped when the test built no activity.
     */
    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String recording() {
        return Environment.getExternalStorageDirectory() + "/VoiceCollectorRecordings/vdc_audio.wav";
    }

    /**
     * One event with zero times and coordinates; the view's own touch handling decides what the
     * action means.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void tapMic(MainActivity activity) {
        touch(activity.micImage, MotionEvent.ACTION_DOWN);
        touch(activity.micImage, MotionEvent.ACTION_UP);
    }

    /**
     * Chooses an ambience, then taps the mic to record and, once capture has begun, to stop. The
     * microphone gives a ramp (sample n is n) and, between the taps, AudioRecord's periodic
     * notification arrives three times, as a device posts it.
     */
    private static void record(MainActivity activity) throws InterruptedException {
        // The start tone's resource gets a 300 ms media entry so ShadowMediaPlayer knows the
        // source and its duration.
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("android.resource://"
                + context.getPackageName() + "/" + R.raw.start_record_tone)), new ShadowMediaPlayer.MediaInfo(300, 0));
        // sample is a one-element array so the anonymous source can advance the counter across
        // reads; each sample is written low byte first, so the file's 16-bit little-endian values
        // equal the counter.
        int[] sample = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i += 2, sample[0]++) {
                    data[i] = (byte) sample[0];
                    data[i + 1] = (byte) (sample[0] >> 8);
                }
                return size;
            }
        });
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.ambienceRG)).getChildAt(0)).setChecked(true);
        tapMic(activity);
        // A real-time wait of 700 ms, longer than the tone's 300 ms, gives capture time to begin
        // before any events are posted.
        Thread.sleep(700);
        for (int i = 0; i < 3; i++) {
            // Each call enters AudioRecord's static native callback with a weak reference to the
            // recorder, as the platform does; the event is queued on the main looper, and the idle
            // below delivers all three before the stopping tap.
            ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<>(activity.recorder.wavRecorder.audioRecorder)),
                    ClassParameter.from(int.class, 3), ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
        }
        shadowOf(Looper.getMainLooper()).idle();
        tapMic(activity);
    }

    private static String text(MainActivity activity) {
        return activity.messageText.getText().toString();
    }

    /**
     * Deleting the first two stored Hindi rows moves the screen to hi-3; putting both back brings
     * the Hindi count to 4, two left plus two re-inserted.
     */
    @Test
    public void sentencesAreFetchedStoredAndShown() throws Exception {
        MainActivity activity = start("9100000001", "hindi");
        assertEquals("hi-1", activity.currentSentence.getId());
        assertEquals("hindi", activity.currentSentence.getLanguage());
        assertEquals("आज मौसम बहुत अच्छा है।", text(activity));

        // Each queued database call keeps its own arguments until the worker handles it
        SentenceDao dao = App.getInstance().database.getSentenceDao();
        // The DAO is queried on a pool thread, since Room refuses queries on the main thread
        // unless told otherwise.
        List<Sentence> stored = CompletableFuture.supplyAsync(() -> dao.getAll("hindi")).get();
        DbIntentService.deleteSentence(activity, stored.get(0));
        DbIntentService.deleteSentence(activity, stored.get(1));
        settle();
        assertEquals("hi-3", activity.currentSentence.getId());
        DbIntentService.insertSentences(activity, stored.subList(0, 2), "hindi");
        DbIntentService.getCount(activity, "english");
        settle();
        assertEquals(4, (int) CompletableFuture.supplyAsync(() -> dao.getCount("hindi")).get());
    }

    /**
     * Marathi has no sentences, so the screen shows the Marathi no-more-sentences text with the
     * language name in place of XYZ, in red, and a mic tap only toasts.
     */
    @Test
    public void noSentencesLeftShowsItsMessageAndStopsTheMic() {
        MainActivity activity = start("9100000002", "marathi");
        assertEquals(MESSAGES.noMoreSentencesMessages[2].replace("XYZ", "Marathi"), text(activity));
        assertEquals(Color.RED, activity.messageText.getCurrentTextColor());
        tapMic(activity);
        assertEquals(MESSAGES.noSentencesMessages[2], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void micRecordsAWavFile() throws Exception {
        MainActivity activity = start("9100000003", "hindi");
        // An up with no ambience chosen is refused with a toast before any recording starts.
        touch(activity.micImage, MotionEvent.ACTION_UP);
        assertEquals(MESSAGES.selectAmbienceTopMessages[1], ShadowToast.getTextOfLatestToast());

        record(activity);
        assertFalse(RecordingUtility.recording);
        byte[] wav = Files.readAllBytes(new File(recording()).toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        // three buffers of 1920 samples each, after the one that the start reads and drops
        assertEquals(44 + 3 * 3840, wav.length);
        // Offset 4 holds the file length minus 8 and offset 40 the data length: 11556 and 11520
        // for this 11564-byte file.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals(wav.length - 44, header.getInt(40));
        // Samples run on from 1920, where the dropped first buffer ended, with no gap across the
        // three kept buffers.
        for (int i = 0; i < 3 * 1920; i++) {
            assertEquals((short) (1920 + i), header.getShort(44 + 2 * i));
        }
        // After the take, the drawer can be opened again from the start edge.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                .getDrawerLockMode(GravityCompat.START));
    }

    /**
     * Playing before any recording gives the play error; after one, the recording file needs its
     * own media entry before play marks the button activated, and pressing the mic down then makes
     * play refuse with a warning.
     */
    @Test
    public void playPlaysTheRecording() throws Exception {
        MainActivity activity = start("9100000004", "hindi");
        activity.playButton.performClick();
        assertEquals(MESSAGES.playErrors[1], ShadowToast.getTextOfLatestToast());

        record(activity);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording()), new ShadowMediaPlayer.MediaInfo(300, 0));
        activity.playButton.performClick();
        assertTrue(activity.playButton.isActivated());
        touch(activity.micImage, MotionEvent.ACTION_DOWN);
        activity.playButton.performClick();
        assertEquals(MESSAGES.playWarnings[1], ShadowToast.getTextOfLatestToast());
    }

    /**
     * Submitting without a recording is refused; after one, submit deletes the local file, the
     * upload appears at target/uploads/<number>/<sentence id>.wav, and the screen moves to hi-2.
     */
    @Test
    public void submitUploadsTheRecordingAndShowsTheNextSentence() throws Exception {
        MainActivity activity = start("9100000005", "hindi");
        activity.nextButton.performClick();
        assertEquals(MESSAGES.recordFirstMessages[1], ShadowToast.getTextOfLatestToast());

        record(activity);
        activity.nextButton.performClick();
        settle();
        assertFalse(new File(recording()).exists());
        assertTrue(new File("target/uploads/9100000005/hi-1.wav").exists());
        assertEquals("hi-2", activity.currentSentence.getId());
    }

    /**
     * A mic press that is never lifted leaves a take in progress, so submit refuses; with no
     * active network, submit then toasts the no-internet text.
     */
    @Test
    public void submitRefusesWhileRecordingOrOffline() {
        MainActivity activity = start("9100000006", "hindi");
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.ambienceRG)).getChildAt(0)).setChecked(true);
        touch(activity.micImage, MotionEvent.ACTION_DOWN);
        activity.nextButton.performClick();
        assertEquals(MESSAGES.recordingInProgressMessages[1], ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.nextButton.performClick();
        assertEquals(MESSAGES.noInternetMessages[1], ShadowToast.getTextOfLatestToast());
    }

    /**
     * Skipping in English moves from the first sentence to en-2 and shows its text.
     */
    @Test
    public void skipShowsTheNextSentence() {
        MainActivity activity = start("9100000007", "english");
        activity.findViewById(R.id.skipBtn).performClick();
        settle();
        assertEquals("en-2", activity.currentSentence.getId());
        assertEquals("The train leaves at seven in the morning.", text(activity));
    }

    /**
     * The chooser is built from the intent MainActivity started for a result, so it preselects
     * Hindi; Marathi is refused and the chooser stays open, English finishes it, and feeding its
     * result back switches the preference, the sentence and the submit label to English.
     */
    @Test
    public void chosenLanguageComesBackAndItsSentencesShow() {
        MainActivity activity = start("9100000008", "hindi");
        activity.findViewById(R.id.nav_lang).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        LangSelectActivity chooser = Robolectric.buildActivity(LangSelectActivity.class, request.intent).setup().get();
        assertTrue(((RadioButton) chooser.findViewById(R.id.hiRB)).isChecked());
        chooser.findViewById(R.id.mrRB).performClick();
        chooser.findViewById(R.id.proceedBtn).performClick();
        assertFalse(chooser.isFinishing());
        chooser.findViewById(R.id.enRB).performClick();
        chooser.findViewById(R.id.proceedBtn).performClick();

        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
        assertEquals("english", prefs().getString("language", null));
        assertEquals("en-1", activity.currentSentence.getId());
        assertEquals(MESSAGES.submitLabels[0], activity.nextButton.getText().toString());
    }

    /**
     * A language stored as na makes the screen open the chooser at once and pass na on as
     * prevLang.
     */
    @Test
    public void unsetLanguageAsksForOne() {
        MainActivity activity = start("9100000009", "na");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LangSelectActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("na", request.getStringExtra("prevLang"));
    }

    /**
     * Hindi labels use index 1, and reflection checks that every public String[] field of
     * LocalizedMessages holds exactly 12 entries, naming the field on failure.
     */
    @Test
    public void labelsFollowTheChosenLanguage() throws Exception {
        MainActivity activity = start("9100000010", "hindi");
        assertEquals(MESSAGES.submitLabels[1], activity.nextButton.getText().toString());
        assertEquals(MESSAGES.skipLabels[1], ((TextView) activity.findViewById(R.id.skipBtn)).getText().toString());
        for (java.lang.reflect.Field field : LocalizedMessages.class.getFields()) {
            if (field.getType() == String[].class) {
                assertEquals(field.getName(), 12, ((String[]) field.get(MESSAGES)).length);
            }
        }
    }

    /**
     * After one submitted take, the dashboard details travel as a parcelable extra and show one
     * total, one pending and none approved; the home button finishes the dashboard.
     */
    @Test
    public void dashboardShowsTheNumbersCounts() throws Exception {
        MainActivity activity = start("9100000011", "hindi");
        record(activity);
        activity.nextButton.performClick();
        settle();

        activity.findViewById(R.id.nav_dashboard).performClick();
        settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DashBoardInfo.DetailsBean details = intent.getParcelableExtra("details");
        assertNotNull(details);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        assertEquals("1", ((TextView) dashboard.get().findViewById(R.id.totalTV)).getText().toString());
        assertEquals("1", ((TextView) dashboard.get().findViewById(R.id.pendingTV)).getText().toString());
        assertEquals("0", ((TextView) dashboard.get().findViewById(R.id.approvedTV)).getText().toString());
        shadowOf(dashboard.get()).clickMenuItem(android.R.id.home);
        assertTrue(dashboard.get().isFinishing());
    }

    /**
     * First install starts a tour of five steps in screen order; at each step the decor view's
     * last child must be a b_2 showing that step's Hindi label. An up on it moves to the next
     * step, and after the fifth, none is left and the first-install flag is false.
     */
    @Test
    public void guidedTourStepsThroughTheScreen() {
        MainActivity activity = start("9100000012", "hindi", true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        String[] steps = {MESSAGES.stepAmbienceLabels[1], MESSAGES.stepSentenceLabels[1],
                MESSAGES.stepRecordLabels[1], MESSAGES.stepPlayLabels[1], MESSAGES.stepSubmitLabels[1]};
        int[] targets = {R.id.ambienceRG, R.id.txt, R.id.micIV, R.id.playBtn, R.id.nextBtn};
        for (int step = 0; step < steps.length; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            View guide = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue(guide instanceof b_2);
            assertTrue(shows(guide, steps[step]));
            Rect box = new Rect();
            Rect target = new Rect();
            ((ViewGroup) guide).getChildAt(0).getGlobalVisibleRect(box);
            activity.findViewById(targets[step]).getGlobalVisibleRect(target);
            // The target must be on screen, and the box of the b_2's first child must not overlap
            // it.
            assertFalse(steps[step], target.isEmpty() || Rect.intersects(box, target));
            touch(guide, MotionEvent.ACTION_UP);
        }
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof b_2);
        assertFalse(prefs().getBoolean("is_first_install", true));
    }

    /**
     * Depth-first search for a TextView whose text equals the given one; views that are neither
     * TextViews nor groups never match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every image button in the toolbar is clicked to open the drawer, and back closes it, with
     * each slide run through before checking; the terms item then queues a service with the
     * get-all-sentences action, peeked so it stays queued.
     */
    @Test
    public void drawerOpensFromTheToolbarAndListsTheSentences() {
        MainActivity activity = start("9100000013", "hindi");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        activity.findViewById(R.id.nav_terms).performClick();
        assertEquals("com.ralritia.indianvoices.room.action.GET_ALL_SENTENCES",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getAction());
    }

    /** Lets the drawer's slide run to its end; nothing draws here to drive it. */
    private static void slide(DrawerLayout drawer) {
        // An idle second lets posted and timed work run, computeScroll advances the drawer's
        // settling, and the last idle runs whatever that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Request code 999 with both permissions granted keeps the screen open; with the audio
     * permission denied it finishes with a toast.
     */
    @Test
    public void deniedPermissionEndsTheScreen() {
        MainActivity activity = start("9100000014", "hindi");
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(999, permissions, new int[]{granted, granted});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(999, permissions, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals("You can't proceed without this permissions", ShadowToast.getTextOfLatestToast());
    }
}
