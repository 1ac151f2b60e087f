/*
 * Runs a voice-recording screen. It shows one sentence at a time in the chosen language, and the
 * user can record it with the mic image, play it back, then submit it with an ambience label or
 * skip it. Sentences are requested through DbIntentService calls. onEvent, fed by EventBus while
 * the activity is started, reacts to count, sentence, insert and delete flags by showing a stored
 * sentence or by falling back to fetchSentences on the server. The mic, play, submit, skip and
 * pause handlers share recordState and the same fixed WAV path under recordingDir. All user text
 * is picked from LocalizedMessages arrays by getLanguageIndex.
 */
package com.ralritia.indianvoices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import be.rijckaert.tim.animatedvector.FloatingMusicActionButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.skyfishjy.library.RippleBackground;
import com.ralritia.indianvoices.api.ApiService;
import com.ralritia.indianvoices.model.AudioSubmitReturn;
import com.ralritia.indianvoices.model.DashBoardInfo;
import com.ralritia.indianvoices.model.GetSentencesModel;
import com.ralritia.indianvoices.model.MainActivityEventModel;
import com.ralritia.indianvoices.room.DbIntentService;
import com.ralritia.indianvoices.room.Sentence;
import com.ralritia.indianvoices.utils.LocalizedMessages;
import com.ralritia.indianvoices.utils.RecordingUtility;
import com.ralritia.indianvoices.utils.WavRecorder;

import d.a.a.a.b.a_2;
import d.a.a.a.b_2;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle order matters here. onCreate builds the views, handlers and progress dialog, onStart
 * registers for events, onPause abandons a recording in progress, and onStop unregisters.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Passed with every LangSelectActivity launch so that onActivityResult can pick out the
     * language result.
     */
    private final int languageRequestCode = 333;
    /**
     * Request code for the combined storage and record-audio permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int recordRequestCode = 999;
    /**
     * 0 is idle, 1 is a finger down on the mic, and 2 is recording started. Play, submit and skip
     * only act at 0, and onPause only cleans up at 2.
     */
    private int recordState = 0;
    /**
     * Flips on every mic ACTION_UP and again when the two-minute timeout fires. False means the
     * next release starts a recording, and true means it stops one.
     */
    private boolean recordLatched = false;
    ImageView micImage;
    private RippleBackground rippleBackground;
    FloatingMusicActionButton playButton;
    Button nextButton;
    private Button skipButton;
    TextView messageText;
    private MediaPlayer mediaPlayer;
    /**
     * Ends with a slash, so appending "vdc_audio.wav" gives the one recording file used by
     * playback, upload, skip, pause and language change.
     */
    private String recordingDir;
    /**
     * Replaced by a new RecordingUtility each time the delayed start task runs, so stopRecording
     * always stops the most recently created one.
     */
    RecordingUtility recorder;
    private RadioGroup ambienceGroup;
    /**
     * ambienceName is refreshed from the checked radio button on each mic touch. paytmNumber comes
     * from preferences with "0" as the fallback and is sent with every server request.
     */
    private String ambienceName = "", paytmNumber;
    /**
     * Lowercase language name, or "na" until one is chosen. It selects both the localized strings
     * and the sentences that are requested.
     */
    String language = "";
    SharedPreferences prefs;
    private TextView navPhoneText;
    private TextView navLangText;
    private TextView navTermsText;
    private TextView navDashboardText;
    private DrawerLayout drawerLayout;
    /**
     * Built at the end of onCreate. Until then showProgress and hideProgress do nothing.
     */
    private AlertDialog progressDialog;
    /**
     * Holds the two-minute auto-stop, so that a manual stop on the mic can cancel it.
     */
    private Timer recordTimer;
    private TimerTask recordTimeoutTask;
    private ApiService apiService;
    /**
     * Set when the server returns no sentences for the language. While true, the mic refuses to
     * record. It is cleared once a stored sentence is shown again.
     */
    private boolean noSentences = false;
    /**
     * The sentence on screen. Its text, id and domain are uploaded with the recording, and it is
     * removed from the store on submit or skip, so one must have been shown before either button
     * is used.
     */
    Sentence currentSentence;
    /**
     * Only created on first install, while is_first_install is still true in preferences.
     */
    b_2.a_2 showcaseBuilder;
    b_2 showcaseView;

    /**
     * Maps a language name, ignoring case, to the index used by every LocalizedMessages array.
     * Names outside the twelve listed, including the "na" placeholder, fall back to 0, the English
     * slot. For example, "Tamil" lowercases to "tamil" and gives 6.
     */
    public static int getLanguageIndex(String lang) {
        switch (lang.toLowerCase()) {
            case "english":
                return 0;
            case "hindi":
                return 1;
            case "marathi":
                return 2;
            case "punjabi":
                return 3;
            case "gujarati":
                return 4;
            case "kannada":
                return 5;
            case "tamil":
                return 6;
            case "telugu":
                return 7;
            case "malayalam":
                return 8;
            case "bengali":
                return 9;
            case "assamese":
                return 10;
            case "odia":
                return 11;
            default:
                return 0;
        }
    }

    /**
     * Shows the progress dialog, then enqueues the request, so the callback runs later and hides
     * the dialog on any HTTP response. A successful body with at least one sentence is stored
     * under the language lowercased from the response, and onEvent reloads the screen when it sees
     * the insert-complete flag.
     */
    private void fetchSentences(String paytmNumber, String language) {
        showProgress("Getting sentences from server...");
        apiService.getSentences(paytmNumber, language).enqueue(new Callback<GetSentencesModel>() {
            @Override
            public void onResponse(Call<GetSentencesModel> call, Response<GetSentencesModel> response) {
                hideProgress();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Requires both the success flag and a non-empty list. A successful reply
                        // with zero sentences takes the same out-of-sentences path as a failure
                        // flag.
                        if (response.body().isSuccess() && response.body().getSentences().size() > 0) {
                            DbIntentService.insertSentences(MainActivity.this, response.body().getSentences(), response.body().getLang().toLowerCase());
                        } else {
                            // Blocks the mic touch listener until onEvent shows a sentence again.
                            noSentences = true;
                            // Capitalizes only the first letter for display, so "hindi" becomes
                            // "Hindi". That text replaces the XYZ placeholder in the localized
                            // message.
                            String langDisplay = MainActivity.this.language.substring(0, 1).toUpperCase() + MainActivity.this.language.substring(1);
                            String noMoreSentencesMsg = LocalizedMessages.getInstance().noMoreSentencesMessages[getLanguageIndex(MainActivity.this.language)].replace("XYZ", langDisplay);
                            messageText.setText(noMoreSentencesMsg);
                            // Red marks the out-of-sentences state. onActivityResult sets the
                            // color back to white after a language change.
                            messageText.setTextColor(Color.RED);
                        }
                    }
                } else {
                    // Only non-2xx responses reach this toast. A successful response with a null
                    // body changes nothing beyond hiding the dialog.
                    Toast.makeText(MainActivity.this, LocalizedMessages.getInstance().networkErrorSentenceMessages[getLanguageIndex(MainActivity.this.language)], Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetSentencesModel> call, Throwable throwable) {
            }
        });
    }

    /**
     * Centered short toast used for most warnings in this class.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * True only when an active network exists and is connected or connecting. Any exception from
     * the lookup is printed and reported as no network.
     */
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } catch (Exception e) {
            System.out.println("The operation could not be processed due to " + e);
            return false;
        }
    }

    /**
     * show() comes before the lookup because an AlertDialog installs its custom layout only when
     * it is first created, so R.id.message cannot be found before that.
     */
    private void showProgress(String text) {
        if (progressDialog != null) {
            progressDialog.show();
            TextView textView = progressDialog.findViewById(R.id.message);
            textView.setText(text);
        }
    }

    private boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * recorder stays null until the first delayed start task runs, so a stop before then is
     * skipped.
     */
    private void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Called from onEvent after a positive count, an insert or a delete, so the sentence shown is
     * refreshed after each change to the store.
     */
    private void reloadSentences() {
        DbIntentService.getFirstSentence(this, language);
    }

    /**
     * Called on any fetchSentences response and from onEvent when a sentence is shown. That second
     * call also clears the uploading dialog opened by the submit button once the next sentence
     * loads.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only RESULT_OK from the language screen is handled, so a cancelled selection keeps the old
     * language. A null intent sets "na", which getLanguageIndex treats as index 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == languageRequestCode && resultCode == Activity.RESULT_OK) {
            language = data != null ? data.getStringExtra("language") : "na";
            prefs.edit().putString("language", language).apply();
            // Any recording on disk was made for a sentence in the previous language, so it is
            // removed before the new language's sentences are counted.
            File recordFile = new File(recordingDir + "vdc_audio.wav");
            recordFile.delete();
            // Undoes the red out-of-sentences color set by fetchSentences.
            messageText.setTextColor(Color.WHITE);
            // Starts the same count-then-load sequence as onCreate for the new language.
            DbIntentService.getCount(this, language);
            Toast.makeText(this, language + " selected", Toast.LENGTH_SHORT).show();
            // Labels are re-localized here because onCreate set them for the old language.
            nextButton.setText(LocalizedMessages.getInstance().submitLabels[getLanguageIndex(language)]);
            skipButton.setText(LocalizedMessages.getInstance().skipLabels[getLanguageIndex(language)]);
        }
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it. The activity's own back handling runs only
        // when the drawer is already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        // Wires views and handlers, requests missing permissions and starts the sentence flow. The
        // progress dialog is built last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //register views to members
        messageText = findViewById(R.id.txt);
        playButton = findViewById(R.id.playBtn);
        ambienceGroup = findViewById(R.id.ambienceRG);
        nextButton = findViewById(R.id.nextBtn);
        skipButton = findViewById(R.id.skipBtn);

        //get shared preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // "0" and "na" are the not-yet-set defaults. "na" sends the user to language selection
        // further down.
        paytmNumber = prefs.getString("paytmNo", "0");
        language = prefs.getString("language", "na");

        //check permissions
        if (!hasStoragePermission() || !hasRecordAudioPermission()) {
            // Storage comes first and record audio second in this array, and
            // onRequestPermissionsResult reads the grant results by those positions.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, recordRequestCode);
        }

        //init retrofit client
        apiService = App.getInstance().retrofit.create(ApiService.class);

        //check language if language not selected
        if (!language.equals("na")) {
            // A known language goes straight to counting stored sentences, and onEvent decides
            // whether to load from the store or the server.
            DbIntentService.getCount(this, language);
        } else {
            // The chosen language comes back through onActivityResult under languageRequestCode,
            // and that result also starts the count.
            Intent intent = new Intent(MainActivity.this, LangSelectActivity.class);
            intent.putExtra("prevLang", language);
            startActivityForResult(intent, languageRequestCode);
        }

        // First-install walk-through. The flag is cleared only when the sequence reaches the
        // submit button, so leaving early shows it again on the next launch.
        if (prefs.getBoolean("is_first_install", true)) {
            showcaseBuilder = new b_2.a_2(this);
            // Texts are picked by the current language index. While the language is still "na",
            // these are the index 0 entries.
            showcaseBuilder.b = LocalizedMessages.getInstance().stepAmbienceLabels[MainActivity.getLanguageIndex(language)];
            showcaseBuilder.c = LocalizedMessages.getInstance().ambienceHints[MainActivity.getLanguageIndex(language)];
            showcaseBuilder.d_4 = d.a.a.a.a.b_2.a;
            showcaseBuilder.e = d.a.a.a.a.a_2.b;
            showcaseBuilder.a = ambienceGroup;
            showcaseBuilder.h = 12;
            showcaseBuilder.g = 14;

            // Callback keyed on the id of the view just shown. It moves ambience group to message
            // text, then mic image, play button and submit button. Each case sets the builder's a
            // field to the next view and loads that step's label and hint, and after the switch a
            // new showcaseView is built and shown. An unknown id rebuilds with the same target.
            showcaseBuilder.f = new a_2() {
                @Override
                public void a(View subjectView) {
                    switch (subjectView.getId()) {
                        case R.id.ambienceRG: {
                            showcaseBuilder.a = messageText;
                            showcaseBuilder.a();
                            showcaseBuilder.b = LocalizedMessages.getInstance().stepSentenceLabels[getLanguageIndex(language)];
                            showcaseBuilder.c = LocalizedMessages.getInstance().sentenceHints[getLanguageIndex(language)];
                            break;
                        }

                        case R.id.txt: {
                            showcaseBuilder.a = micImage;
                            showcaseBuilder.a();
                            showcaseBuilder.b = LocalizedMessages.getInstance().stepRecordLabels[getLanguageIndex(language)];
                            showcaseBuilder.c = LocalizedMessages.getInstance().recordButtonHints[getLanguageIndex(language)];
                            break;
                        }
                        case R.id.micIV: {
                            showcaseBuilder.a = playButton;
                            showcaseBuilder.a();
                            showcaseBuilder.b = LocalizedMessages.getInstance().stepPlayLabels[getLanguageIndex(language)];
                            showcaseBuilder.c = LocalizedMessages.getInstance().checkRecordingHints[getLanguageIndex(language)];
                            break;
                        }
                        case R.id.playBtn: {
                            showcaseBuilder.a = nextButton;
                            showcaseBuilder.a();
                            showcaseBuilder.b = LocalizedMessages.getInstance().stepSubmitLabels[getLanguageIndex(language)];
                            showcaseBuilder.c = LocalizedMessages.getInstance().submitButtonHints[getLanguageIndex(language)];
                            break;
                        }
                        case R.id.nextBtn: {
                            // Returning here skips the rebuild after the switch, so the sequence
                            // ends at the submit button.
                            prefs.edit().putBoolean("is_first_install", false).apply();
                            return;
                        }
                        default:
                            break;
                    }
                    showcaseView = showcaseBuilder.a();
                    showcaseView.a();
                }
            };
            showcaseView = showcaseBuilder.a();
            showcaseView.a();
        }
        // One shared player for reviewing the recording, reused across taps rather than recreated.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // stop then reset returns the player to its idle state, which setDataSource
                // requires before the next playback.
                mp.stop();
                mp.reset();
                playButton.a(FloatingMusicActionButton.a_2.PLAY_TO_STOP);
            }
        });
        // Fixed folder on external storage, which is why storage permission is requested together
        // with record audio.
        recordingDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceCollectorRecordings/";

        //set up toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //set up nav drawer
        this.drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle keeps the toolbar's drawer icon in step with the drawer's open or closed
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        //bind views
        navPhoneText = findViewById(R.id.navHeadPhnTV);
        navLangText = findViewById(R.id.nav_lang);
        navTermsText = findViewById(R.id.nav_terms);
        navDashboardText = findViewById(R.id.nav_dashboard);

        // Shows the stored number, or "0" if none was saved, in the drawer header.
        navPhoneText.setText(paytmNumber);

        //on nav item clicks
        navLangText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch as in onCreate, with the previous language passed along, and the
                // drawer closed afterward.
                Intent intent = new Intent(MainActivity.this, LangSelectActivity.class);
                intent.putExtra("prevLang", language);
                startActivityForResult(intent, languageRequestCode);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        navTermsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends a request to the store for all sentences of the current language.
                // This handler opens nothing itself.
                DbIntentService.getAllSentences(MainActivity.this, language);
            }
        });
        navDashboardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.START);

                // Only a successful response whose body reports success opens DashboardActivity
                // with the details extra. Every other outcome, transport failure included, shows
                // the same localized toast.
                apiService.getDashboardInfo(paytmNumber).enqueue(new Callback<DashBoardInfo>() {
                    @Override
                    public void onResponse(Call<DashBoardInfo> call, Response<DashBoardInfo> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().isSuccess()) {
                                    DashBoardInfo.DetailsBean details = response.body().getDetails();
                                    Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
                                    intent.putExtra("details", details);
                                    startActivity(intent);
                                } else {
                                    showToast(LocalizedMessages.getInstance().networkErrorInfoMessages[MainActivity.getLanguageIndex(language)]);
                                }
                            } else {
                                showToast(LocalizedMessages.getInstance().networkErrorInfoMessages[MainActivity.getLanguageIndex(language)]);
                            }
                        } else {
                            showToast(LocalizedMessages.getInstance().networkErrorInfoMessages[MainActivity.getLanguageIndex(language)]);
                        }
                    }

                    @Override
                    public void onFailure(Call<DashBoardInfo> call, Throwable throwable) {
                        showToast(LocalizedMessages.getInstance().networkErrorInfoMessages[MainActivity.getLanguageIndex(language)]);
                    }
                });
            }
        });

        //play button click
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback only runs when idle. Any exception is caught and shown as a localized
                // play error, including a missing recording file rejected by setDataSource or
                // prepare.
                try {
                    if (recordState == 0) {
                        // A tap during playback stops and resets instead, so the one button
                        // toggles.
                        if (!mediaPlayer.isPlaying()) {
                            String fileName = recordingDir + "vdc_audio.wav";
                            mediaPlayer.setDataSource(fileName);
                            // prepare() is the synchronous form and blocks until the local file is
                            // ready to start.
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            mediaPlayer.setLooping(false);
                        } else {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                        playButton.b();
                    } else {
                        showToast(LocalizedMessages.getInstance().playWarnings[MainActivity.getLanguageIndex(language)]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(LocalizedMessages.getInstance().playErrors[MainActivity.getLanguageIndex(language)]);
                    Log.e("MainActivity", "media player error " + e);
                }

            }
        });

        //init ripple bg
        this.rippleBackground = findViewById(R.id.content);
        //mic button
        this.micImage = findViewById(R.id.micIV);
        // Recording is driven entirely by touch events rather than clicks, through
        // MicTouchListener below.
        micImage.setOnTouchListener(new MicTouchListener());

        //next button click
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, idle state, ambience, then file existence. Each
                // failed check shows its own localized toast and sends nothing.
                if (isNetworkAvailable(getApplicationContext())) {
                    if (recordState == 0) {
                        if (ambienceName != null) {
                            File recordFile = new File(recordingDir + "vdc_audio.wav");
                            if (recordFile.exists()) {
                                // The dialog stays up while the upload runs. onEvent hides it once
                                // the store returns the next sentence.
                                showProgress(LocalizedMessages.getInstance().uploadingMessages[MainActivity.getLanguageIndex(language)]);
                                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), recordFile);
                                // Only the audio part carries a form field name ("audio") and the
                                // file name. The text bodies are placed by the ApiService method
                                // they are passed to.
                                MultipartBody.Part audioPart = MultipartBody.Part.createFormData("audio", recordFile.getName(), requestFile);

                                RequestBody paytmReq = RequestBody.create(MediaType.parse("multipart/form-data"), paytmNumber);
                                RequestBody langReq = RequestBody.create(MediaType.parse("multipart/form-data"), language);
                                RequestBody ambienceReq = RequestBody.create(MediaType.parse("multipart/form-data"), ambienceName);
                                RequestBody sentenceReq = RequestBody.create(MediaType.parse("multipart/form-data"), currentSentence.getText());
                                RequestBody sentenceIdReq = RequestBody.create(MediaType.parse("multipart/form-data"), currentSentence.getId());
                                RequestBody sentenceDomainReq = RequestBody.create(MediaType.parse("multipart/form-data"), currentSentence.getDomain());

                                // Argument order is number, language, ambience, sentence id,
                                // sentence text, domain, then audio, which differs from the order
                                // the bodies were created in.
                                apiService.submitAudio(paytmReq, langReq, ambienceReq, sentenceIdReq, sentenceReq, sentenceDomainReq, audioPart)
                                        .enqueue(new Callback<AudioSubmitReturn>() {
                                            @Override
                                            public void onResponse(Call<AudioSubmitReturn> call, Response<AudioSubmitReturn> response) {
                                                // A 2xx response with a body deletes the local
                                                // recording and the sentence. onEvent then sees the
                                                // delete-complete flag and reloads the screen.
                                                if (response.isSuccessful()) {
                                                    if (response.body() != null) {
                                                        recordFile.delete();
                                                        DbIntentService.deleteSentence(MainActivity.this, currentSentence);
                                                    }
                                                } else {
                                                    // On a non-2xx response the recording and sentence
                                                    // are kept, so the user can submit again.
                                                    Toast.makeText(MainActivity.this, LocalizedMessages.getInstance().networkErrorUploadMessages[MainActivity.getLanguageIndex(language)], Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<AudioSubmitReturn> call, Throwable throwable) {
                                                Toast.makeText(MainActivity.this, LocalizedMessages.getInstance().networkErrorUploadMessages[MainActivity.getLanguageIndex(language)], Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            } else {
                                showToast(LocalizedMessages.getInstance().recordFirstMessages[MainActivity.getLanguageIndex(language)]);
                            }
                        } else {
                            showToast(LocalizedMessages.getInstance().selectAmbienceFirstMessages[MainActivity.getLanguageIndex(language)]);
                        }
                    } else {
                        showToast(LocalizedMessages.getInstance().recordingInProgressMessages[MainActivity.getLanguageIndex(language)]);
                    }
                } else {
                    showToast(LocalizedMessages.getInstance().noInternetMessages[MainActivity.getLanguageIndex(language)]);
                }
            }
        });

        //skip button click
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when idle. Removing the sentence from the store makes onEvent reload
                // another one, and any recording made for the skipped sentence is discarded.
                if (recordState == 0) {
                    DbIntentService.deleteSentence(MainActivity.this, currentSentence);
                    File recordFile = new File(recordingDir + "vdc_audio.wav");
                    if (recordFile.exists()) {
                        recordFile.delete();
                    }
                } else {
                    showToast(LocalizedMessages.getInstance().recordingInProgressMessages[MainActivity.getLanguageIndex(language)]);
                }
            }
        });

        // Labels for the stored language. onActivityResult relabels them after a change.
        nextButton.setText(LocalizedMessages.getInstance().submitLabels[getLanguageIndex(language)]);
        skipButton.setText(LocalizedMessages.getInstance().skipLabels[getLanguageIndex(language)]);

        //progress dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back cannot dismiss it while a fetch or upload is pending. Its layout
        // holds the R.id.message view that showProgress fills.
        builder.setCancelable(false);
        builder.setView(R.layout.progress_dialog);
        progressDialog = builder.create();

    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so views can be changed directly. Each
     * flag is handled independently, so one event can trigger more than one reload or fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MainActivityEventModel eventModel) {
        if (eventModel != null) {
            int count = eventModel.getCount();
            // A positive count loads the first stored sentence, exactly zero fetches from the
            // server, and a negative count does neither.
            if (count > 0) {
                reloadSentences();
            } else if (count == 0) {
                fetchSentences(paytmNumber, language);
            }

            // A store read with no sentence falls back to a server fetch for the current language.
            if (eventModel.isGotFromDb()) {
                if (eventModel.getSentence() != null) {
                    currentSentence = eventModel.getSentence();
                    messageText.setText(currentSentence.getText());
                    // Clears whichever progress dialog is open, fetching or uploading, once a
                    // sentence is on screen, and unblocks the mic.
                    hideProgress();
                    noSentences = false;
                } else {
                    fetchSentences(paytmNumber, language);
                }
            }

            if (eventModel.isInsertComplete()) {
                reloadSentences();
            }

            // After submit or skip removes the current sentence, reloading shows the next one.
            if (eventModel.isDeleteComplete()) {
                reloadSentences();
            }
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen mid-recording stops the recorder, deletes the partial file and
        // restores the idle mic, ripple and drawer. States 0 and 1 are left as they are.
        super.onPause();
        if (recordState == 2) {
            stopRecording();
            File recordFile = new File(recordingDir + "vdc_audio.wav");
            recordFile.delete();
            micImage.setImageResource(R.drawable.vs_micbtn_off);
            rippleBackground.stopRippleAnimation();
            recordState = 0;
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the combined request from onCreate is checked here. If either permission is denied,
        // the activity finishes, since recording cannot work without both.
        if (requestCode == recordRequestCode) {
            // Index 0 is storage and 1 is record audio, matching the array order in onCreate.
            boolean storageGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean recordGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (!storageGranted || !recordGranted) {
                showToast("You can't proceed without this permissions");
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        // Clearing the ambience choice forces a fresh selection each time the screen returns,
        // because the mic refuses to record until one is checked.
        super.onResume();
        //reset ambience button choice on resume
        if (ambienceGroup != null) {
            ambienceGroup.clearCheck();
        }
        // This is only a warning; nothing is blocked here, and the submit button rechecks the
        // network itself.
        if (!isNetworkAvailable(getApplicationContext())) {
            showToast(LocalizedMessages.getInstance().noInternetMessages[MainActivity.getLanguageIndex(language)]);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register for receiving messages
        // subscriber methods are looked up once per class and cached
        // Throws when the class has no public @Subscribe method. onEvent is what keeps onStart
        // from failing here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implements tap-to-start, tap-to-stop recording. ACTION_DOWN marks the finger down, and
     * ACTION_UP starts or stops depending on recordLatched. A refused touch (no sentences or no
     * ambience) returns false, so Android sends no more events from that gesture and the warning
     * toast appears once per touch.
     */
    final class MicTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!noSentences) {
                int selectedId = ambienceGroup.getCheckedRadioButtonId();
                // -1 is what RadioGroup returns when no button is checked.
                if (selectedId != -1) {
                    RadioButton radioButton = findViewById(selectedId);
                    // Lowercased so the uploaded ambience name does not depend on the label's
                    // letter case.
                    ambienceName = radioButton.getText().toString().toLowerCase();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // State 1 already blocks play, submit and skip while the finger is
                            // down, before any recording starts.
                            recordState = 1;
                            micImage.setImageResource(R.drawable.vs_micbtn_pressed);
                            return true;
                        }

                        case MotionEvent.ACTION_UP: {
                            // Second release: resets to idle, stops the recorder, unlocks the
                            // drawer and cancels the pending two-minute timeout.
                            if (recordLatched) {
                                recordState = 0;
                                micImage.setImageResource(R.drawable.vs_micbtn_off);
                                rippleBackground.stopRippleAnimation();
                                stopRecording();
                                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                if (recordTimer != null) {
                                    recordTimer.cancel();
                                }
                            } else {
                                // First release: marks recording, starts the ripple and switches
                                // the mic image.
                                recordState = 2;
                                // start the ripple animation
                                if (!rippleBackground.isRippleAnimationRunning()) {
                                    rippleBackground.startRippleAnimation();
                                }
                                micImage.setImageResource(R.drawable.vs_micbtn_on);

                                // Without both permissions only a toast is shown here. The ripple,
                                // drawer lock and timeout below are still set up.
                                if (hasRecordAudioPermission() && hasStoragePermission()) {
                                    // The static RecordingUtility.recording flag is checked here
                                    // and again inside the task, so a start already underway is
                                    // not repeated.
                                    if (!RecordingUtility.recording) {
                                        // The start tone's player releases itself when done. The
                                        // recorder start is scheduled 400 ms after the tone
                                        // begins.
                                        MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.start_record_tone);
                                        mp.start();
                                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                mp.release();
                                            }
                                        });

                                        // The TimerTask runs on the timer's background thread, not
                                        // the UI thread, so it touches only recorder fields.
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Stored in the shared field so stopRecording can
                                                // stop this instance later.
                                                recorder = new RecordingUtility();
                                                if (!RecordingUtility.recording) {
                                                    Log.e("TAG", "*********** Recording start ***********");
                                                    RecordingUtility.recording = true;
                                                    WavRecorder wavRecorder = recorder.wavRecorder;
                                                    // recording may only start from the ready state
                                                    if (wavRecorder.state == WavRecorder.State.READY) {
                                                        // The uncompressed path resets the byte count,
                                                        // starts audioRecorder and reads one buffer.
                                                        // Otherwise mediaRecorder is started. Either way the
                                                        // state becomes RECORDING.
                                                        if (wavRecorder.uncompressed) {
                                                            wavRecorder.recordedBytes = 0;
                                                            wavRecorder.audioRecorder.startRecording();
                                                            wavRecorder.audioRecorder.read(wavRecorder.buffer, 0, wavRecorder.buffer.length);
                                                        } else {
                                                            wavRecorder.mediaRecorder.start();
                                                        }
                                                        wavRecorder.state = WavRecorder.State.RECORDING;
                                                        return;
                                                    }
                                                    // Any state other than READY is logged and marked
                                                    // ERROR, and nothing is started.
                                                    Log.e(WavRecorder.class.getName(), "start() called on illegal state");
                                                    wavRecorder.state = WavRecorder.State.ERROR;
                                                }
                                            }
                                        }, 400);
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, LocalizedMessages.getInstance().permissionMessages[MainActivity.getLanguageIndex(language)], Toast.LENGTH_LONG).show();
                                }
                                // Locked closed so the drawer cannot be opened over an active
                                // recording. Every stop path unlocks it again.
                                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                                recordTimer = new Timer();
                                // Fires after 120000 ms, two minutes, on the timer's thread, and
                                // posts its work to the UI thread because views may only be
                                // changed there.
                                recordTimeoutTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                recordState = 0;
                                                micImage.setImageResource(R.drawable.vs_micbtn_off);
                                                rippleBackground.stopRippleAnimation();
                                                stopRecording();
                                                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                                                // The release that started this recording set the
                                                // latch to true. Flipping it back to false means the
                                                // next release starts a fresh recording rather than
                                                // trying to stop this one.
                                                recordLatched = !recordLatched;
                                            }
                                        });
                                    }
                                };
                                recordTimer.schedule(recordTimeoutTask, 120000);
                            }
                            // Toggled after both branches, so a start leaves it true and a stop
                            // leaves it false.
                            recordLatched = !recordLatched;
                            return true;
                        }
                        default:
                            // Other actions such as ACTION_MOVE are consumed without change, so
                            // the gesture keeps delivering events until its ACTION_UP.
                            return true;
                    }
                } else {
                    showToast(LocalizedMessages.getInstance().selectAmbienceTopMessages[MainActivity.getLanguageIndex(language)]);
                }
            } else {
                showToast(LocalizedMessages.getInstance().noSentencesMessages[MainActivity.getLanguageIndex(language)]);
            }
            return false;
        }
    }
}
