package app.dradalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutDradaLin;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screens 49 and 58: a Play Hub game's instruction page starts the game its title names; true/false checks each row once, in a banner that goes after a second. */
@RunWith(RobolectricTestRunner.class)
public class DradaLinTrueFalseTest {
    private static final String ROW = "{\"questiondata\":{\"question\":\"%s\"},\"rightanswerdata\":{\"rightanswer\":[{\"answerid\":%d}]},"
            + "\"optiondata\":{\"options\":[{\"optionid\":1,\"optiontext\":\"Benar\"},{\"optionid\":2,\"optiontext\":\"Salah\"}]}}";
    private static final ModelLayoutDradaLin GAME = new Gson().fromJson("{\"chapter_id\":3,\"mediaData\":{\"title\":\"True False Hewan\"},"
            + "\"mapiDradaLinItems\":[{\"instructions\":\"Pilih\",\"data\":[" + String.format(ROW, "Paus bertelur", 2) + ","
            + String.format(ROW, "Kucing menyusui", 1) + "]}]}", ModelLayoutDradaLin.class);
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void theInstructionPageStartsTheGameItsTitleNames() {
        ActivityBlank host = Loopback.open(49, GAME);
        Tap.on(host.findViewById(R.id.btn_start));
        assertEquals(58, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
    }

    @Test
    public void eachRowTakesOneAnswerAndSaysWhetherItIsRight() {
        DradaLinTrueFalseFragment game = (DradaLinTrueFalseFragment) Loopback.open(58, GAME).getShownFragment();
        Loopback.until(() -> game.recyclerView.getChildCount() == 2);
        DradaLinTrueFalseFragment.AnswerViewHolder first = (DradaLinTrueFalseFragment.AnswerViewHolder)
                game.recyclerView.findViewHolderForAdapterPosition(0);
        DradaLinTrueFalseFragment.AnswerViewHolder second = (DradaLinTrueFalseFragment.AnswerViewHolder)
                game.recyclerView.findViewHolderForAdapterPosition(1);

        Tap.on(first.trueCard);
        Loopback.until(() -> game.containerNotification.getVisibility() == View.VISIBLE);
        assertEquals("Jawaban kamu benar", game.txtNotifSubtitle.getText().toString());
        assertTrue(game.txtNotifTitle.isShown() && game.txtNotifSubtitle.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(game.txtNotifTitle.isShown() || game.txtNotifSubtitle.isShown());
        Tap.on(first.leftCard);
        assertEquals("Jawaban kamu benar", game.txtNotifSubtitle.getText().toString());
        Tap.on(second.trueCard);
        assertEquals("Jawaban kamu salah", game.txtNotifSubtitle.getText().toString());
    }
}
