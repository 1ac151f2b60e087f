/*
 * Runs Sentence table work off the main thread. Static helpers pack an action and its arguments
 * into an Intent and start the service. onHandleIntent then makes the matching DAO call on the
 * database held by App and reports the result as a MainActivityEventModel on the default EventBus.
 * As an IntentService it handles intents one at a time in the order they were started, so an
 * insert started before a count is applied before that count is read. Action strings must match
 * exactly between the helpers and onHandleIntent.
 */
package com.ralritia.indianvoices.room;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralritia.indianvoices.App;
import com.ralritia.indianvoices.model.MainActivityEventModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DbIntentService extends IntentService {


    public DbIntentService() {
        super("DbIntentService");
    }


    public static void insertSentences(Context context, List<Sentence> sentences, String languageCode) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.setAction("com.ralritia.indianvoices.room.action.INSERT_MULTI");
        // Copying into an ArrayList lets the list travel as a Serializable extra, whatever List
        // type the caller passed.
        intent.putExtra("sentences", new ArrayList<>(sentences));
        intent.putExtra("languageCode", languageCode);
        context.startService(intent);
    }

    public static void deleteSentence(Context context, Sentence sentence) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.setAction("com.ralritia.indianvoices.room.action.DELETE_SINGLE");
        intent.putExtra("sentence", sentence);
        context.startService(intent);
    }

    /**
     * This action's results are only written to the log; no event is posted.
     */
    public static void getAllSentences(Context context, String languageCode) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.setAction("com.ralritia.indianvoices.room.action.GET_ALL_SENTENCES");
        intent.putExtra("languageCode", languageCode);
        context.startService(intent);
    }

    public static void getCount(Context context, String languageCode) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.setAction("com.ralritia.indianvoices.room.action.GET_COUNT");
        intent.putExtra("languageCode", languageCode);
        context.startService(intent);
    }

    public static void getFirstSentence(Context context, String languageCode) {
        Intent intent = new Intent(context, DbIntentService.class);
        intent.setAction("com.ralritia.indianvoices.room.action.GET_FIRST_SENTENCE");
        intent.putExtra("languageCode", languageCode);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Each intent carries its own arguments, so a later call can't change a queued one.
            String languageCode = intent.getStringExtra("languageCode");
            // All extras are read up front, and each is null for actions that don't send it. For
            // example, languageCode is null for DELETE_SINGLE and sentence is null for
            // INSERT_MULTI.
            List<Sentence> sentencesToInsert = (List<Sentence>) intent.getSerializableExtra("sentences");
            Sentence sentenceToDelete = (Sentence) intent.getSerializableExtra("sentence");
            if ("com.ralritia.indianvoices.room.action.INSERT_MULTI".equals(action)) {
                // A null or empty list is skipped and posts no event.
                if (sentencesToInsert != null && sentencesToInsert.size() > 0) {
                    // Overwrites every sentence's language with languageCode.
                    for (Sentence s : sentencesToInsert) {
                        s.setLanguage(languageCode);
                    }

                    // The DAO replaces rows with the same id. The event is posted only when the
                    // returned id array is non-empty.
                    if (App.getInstance().database.getSentenceDao().insertAll(sentencesToInsert).length > 0) {
                        MainActivityEventModel eventModel = new MainActivityEventModel();
                        eventModel.setInsertComplete(true);
                        EventBus.getDefault().post(eventModel);
                    }
                }

            } else if ("com.ralritia.indianvoices.room.action.DELETE_SINGLE".equals(action)) {
                // The event is posted whether or not a row with that id existed, because the
                // deleted-row count isn't checked.
                if (sentenceToDelete != null) {
                    App.getInstance().database.getSentenceDao().deleteSentence(sentenceToDelete);
                    MainActivityEventModel eventModel = new MainActivityEventModel();
                    eventModel.setDeleteComplete(true);
                    EventBus.getDefault().post(eventModel);
                }

            } else if ("com.ralritia.indianvoices.room.action.GET_ALL_SENTENCES".equals(action)) {
                List<Sentence> sentences = App.getInstance().database.getSentenceDao().getAll(languageCode);
                if (sentences != null && sentences.size() > 0) {
                    // Each matching row is logged on its own line at error level.
                    Log.e("DbIntentService", "Sentences size: " + sentences.size());
                    for (Sentence s : sentences) {
                        Log.e("DbIntentService", "sentence: " + s.getText());
                    }
                }

            } else if ("com.ralritia.indianvoices.room.action.GET_COUNT".equals(action)) {

                // Always posts, even when the count is 0, so a subscriber waiting for a count
                // always gets one.
                int count = App.getInstance().database.getSentenceDao().getCount(languageCode);
                MainActivityEventModel eventModel = new MainActivityEventModel();
                eventModel.setCount(count);
                EventBus.getDefault().post(eventModel);

            } else if ("com.ralritia.indianvoices.room.action.GET_FIRST_SENTENCE".equals(action)) {
                // Posts even when no row matched. Then sentence is null while gotFromDb is true,
                // so subscribers must check the sentence itself.
                Sentence sentence = App.getInstance().database.getSentenceDao().getFirstSentence(languageCode);
                MainActivityEventModel eventModel = new MainActivityEventModel();
                eventModel.setGotFromDb(true);
                eventModel.setSentence(sentence);
                EventBus.getDefault().post(eventModel);
            }
        }
    }
}
