package com.ralritia.indianvoices;

import android.arch.persistence.room.Room;
import android.content.Intent;
import android.widget.RadioButton;

import com.ralritia.indianvoices.room.AppDatabase;
import com.ralritia.indianvoices.room.Sentence;
import com.ralritia.indianvoices.room.SentenceDao;
import com.ralritia.indianvoices.utils.ToggleButtonGroupTableLayout;
import com.ralritia.indianvoices.utils.WavRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void ambienceScreenReturnsTheChoice() {
        AmbienceActivity activity = Robolectric.buildActivity(AmbienceActivity.class).setup().get();
        activity.findViewById(R.id.proceedBtn).performClick();
        assertEquals("Please select one", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        RadioButton outdoor = activity.findViewById(R.id.outdoorRB);
        outdoor.performClick();
        activity.findViewById(R.id.proceedBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(outdoor.getText().toString(), shadowOf(activity).getResultIntent().getStringExtra("ambience"));
    }

    @Test
    public void toggleGroupKeepsOneChoice() {
        Intent intent = new Intent().putExtra("prevLang", "");
        LangSelectActivity activity = Robolectric.buildActivity(LangSelectActivity.class, intent).setup().get();
        ToggleButtonGroupTableLayout group = activity.findViewById(R.id.langRG);
        assertEquals(-1, group.getCheckedRadioButtonId());
        activity.findViewById(R.id.proceedBtn).performClick();
        assertEquals("Please select one language", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.hiRB).performClick();
        activity.findViewById(R.id.odRB).performClick();
        assertFalse(((RadioButton) activity.findViewById(R.id.hiRB)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.odRB)).isChecked());
        assertEquals(R.id.odRB, group.getCheckedRadioButtonId());
    }

    @Test
    public void languageNamesMapToTheirMessageIndex() {
        assertEquals(0, MainActivity.getLanguageIndex("english"));
        assertEquals(1, MainActivity.getLanguageIndex("Hindi"));
        assertEquals(9, MainActivity.getLanguageIndex("BENGALI"));
        assertEquals(11, MainActivity.getLanguageIndex("odia"));
        assertEquals(0, MainActivity.getLanguageIndex("na"));
    }

    private static Sentence sentence(String id, String language) {
        Sentence sentence = new Sentence();
        sentence.setId(id);
        sentence.setText("text " + id);
        sentence.setLanguage(language);
        return sentence;
    }

    @Test
    public void daoQueriesMatchTheLanguage() {
        SentenceDao dao = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build().getSentenceDao();
        dao.insertAll(Arrays.asList(sentence("h1", "hindi"), sentence("h2", "hindi"), sentence("e1", "english")));
        dao.insertAll(Arrays.asList(sentence("h1", "hindi")));
        assertEquals(2, dao.getCount("hindi"));
        assertEquals(0, dao.getCount(null));
        assertEquals("e1", dao.getFirstSentence("english").getId());
        assertNull(dao.getFirstSentence("marathi"));

        assertEquals(1, dao.deleteSentence(sentence("h1", "hindi")));
        assertEquals(Arrays.asList("h2"), dao.getAll("hindi").stream().map(Sentence::getId).toList());
    }

    @Test
    public void wavHeaderCarriesTheRecordedSizes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.wav");
        WavRecorder recorder = new WavRecorder();
        recorder.stop();
        assertEquals(WavRecorder.State.ERROR, recorder.state);

        recorder = new WavRecorder();
        recorder.prepare(file.getPath());
        assertEquals(WavRecorder.State.READY, recorder.state);
        recorder.audioRecorder.startRecording();
        recorder.state = WavRecorder.State.RECORDING;
        recorder.recordedBytes = 3200;
        recorder.stop();
        assertEquals(WavRecorder.State.STOPPED, recorder.state);
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(3236, header.getInt(4));
        assertEquals(16000, header.getInt(24));
        assertEquals(3200, header.getInt(40));
    }
}
