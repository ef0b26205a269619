package app.dradalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.dradalin.ViewTTSColumn;
import id.mivinex.learningapp.model.EventTTSKeyPressed;
import id.mivinex.learningapp.modelapi.MAPIRespDradalinMindGame;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

import testing.Tap;

/** Screen 95, the crossword the DradaLin instruction page starts. */
@RunWith(RobolectricTestRunner.class)
public class DradalinMindGameFragmentTest {

    @Before
    public void storage() {
        TempStorage.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theCrossingIsGivenAndTypingTheRestSolvesTheWord() {
        // IBU across from the top left corner, ISI down from the same cell: they share the I.
        SavingsBank.saveParcelById(95, new Gson().fromJson("{\"common\":{\"title\":\"TTS\"},\"gameData\":[{\"totalTime\":0,\"questions\":["
                + "{\"index\":\"1\",\"dir\":\"across\",\"row\":0,\"col\":0,\"word\":\"IBU\",\"clue\":\"Orang tua\"},"
                + "{\"index\":\"2\",\"dir\":\"down\",\"row\":0,\"col\":0,\"word\":\"ISI\",\"clue\":\"Muatan\"}]}]}",
                MAPIRespDradalinMindGame.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 95).putExtra("object", 95);
        ActivityBlank activity = Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DradalinMindGameFragment game = (DradalinMindGameFragment) activity.getShownFragment();
        ViewTTSColumn across = game.lines.get(0);

        assertEquals("I", across.cell1.getText().toString());
        Tap.on(across.cell2);
        EventBus.getDefault().post(new EventTTSKeyPressed("B"));
        EventBus.getDefault().post(new EventTTSKeyPressed("U"));

        assertTrue(across.solved);
        assertFalse(game.lines.get(1).solved);
        Tap.on(activity.findViewById(R.id.btn_finish));
        assertTrue(game.finished);
    }
}
