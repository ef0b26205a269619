package app.dradalin;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.dradalin.ViewTTSColumn;
import id.mivinex.learningapp.dradalin.ViewTTSRow;
import id.mivinex.learningapp.model.EventTTSClearChar;
import id.mivinex.learningapp.model.EventTTSKeyPressed;
import id.mivinex.learningapp.modelapi.MAPIRespDradalinMindGame;

/**
 * Screen 95: the mind game, a crossword of at most 10 x 10 cells. Each "across" word is a
 * ViewTTSRow and every other word a ViewTTSColumn, laid over one board; crossing cells start
 * filled in. The on-screen keyboard posts the key events the lines listen to. The time limit or
 * "Selesai" reveals the words and shows how many were solved.
 */
public class DradalinMindGameFragment extends TrackerFragment implements View.OnClickListener {
    public static final int GRID = 10;

    public MAPIRespDradalinMindGame game;
    public ArrayList<ViewTTSColumn> lines = new ArrayList<>();
    public CountDownTimer timer;
    public TextView timerText;
    public boolean finished = false;

    public static DradalinMindGameFragment newInstance() {
        return new DradalinMindGameFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dradalin_mindgame;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        game = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespDradalinMindGame.class);
        ((TextView) view.findViewById(R.id.txt_title)).setText("" + game.common.title);
        timerText = view.findViewById(R.id.txt_timer);
        view.findViewById(R.id.btn_finish).setOnClickListener(this);

        final FrameLayout board = view.findViewById(R.id.board);
        final LinearLayout clues = view.findViewById(R.id.list_clue);
        final MAPIRespDradalinMindGame.GameData data = game.gameData.get(0);
        // The cell size is known once the board is laid out: the board is ten cells wide.
        board.post(new Runnable() {
            @Override
            public void run() {
                buildBoard(board, data, board.getWidth() / GRID);
            }
        });
        for (MAPIRespDradalinMindGame.GameData.Question question : data.questions) {
            TextView clue = new TextView(getBaseActivity());
            clue.setText(question.index + ". " + (isAcross(question) ? "Mendatar" : "Menurun") + ": " + question.clue);
            clues.addView(clue);
        }
        buildKeyboard((LinearLayout) view.findViewById(R.id.keyboard));
        startTimer(data.totalTime);
    }

    public static boolean isAcross(MAPIRespDradalinMindGame.GameData.Question question) {
        return "across".equalsIgnoreCase(question.dir);
    }

    public void buildBoard(FrameLayout board, MAPIRespDradalinMindGame.GameData data, int cellSize) {
        HashMap<String, Boolean> visited = new HashMap<>();
        ArrayList<String> coordinates = new ArrayList<>();
        for (MAPIRespDradalinMindGame.GameData.Question question : data.questions) {
            ViewTTSColumn line;
            FrameLayout.LayoutParams params;
            if (isAcross(question)) {
                line = new ViewTTSRow(getBaseActivity());
                params = new FrameLayout.LayoutParams(cellSize * GRID, cellSize);
                params.topMargin = question.row * cellSize;
            } else {
                line = new ViewTTSColumn(getBaseActivity());
                params = new FrameLayout.LayoutParams(cellSize, cellSize * GRID);
                params.leftMargin = question.col * cellSize;
            }
            for (TextView cell : new TextView[]{line.cell1, line.cell2, line.cell3, line.cell4, line.cell5, line.cell6, line.cell7, line.cell8, line.cell9, line.cell10}) {
                ViewGroup.LayoutParams cellParams = cell.getLayoutParams();
                cellParams.width = cellSize;
                cellParams.height = cellSize;
                cell.setLayoutParams(cellParams);
            }
            // bindWord reads the Question from the tag.
            line.setTag(question);
            if (isAcross(question)) {
                line.bindWord(question.row, question.col, question.word, visited, coordinates);
            } else {
                line.bindWord(question.col, question.row, question.word, visited, coordinates);
            }
            board.addView(line, params);
            lines.add(line);
        }
        // Cells shared by two words are given as hints.
        ArrayList<String> crossings = new ArrayList<>();
        for (String coordinate : visited.keySet()) {
            if (visited.get(coordinate)) crossings.add(coordinate);
        }
        for (ViewTTSColumn line : lines) {
            line.applyPreset(crossings);
        }
    }

    public void buildKeyboard(LinearLayout keyboard) {
        LinearLayout row = null;
        String keys = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i <= keys.length(); i++) {
            if (i % 9 == 0) {
                row = new LinearLayout(getBaseActivity());
                keyboard.addView(row);
            }
            Button key = new Button(getBaseActivity());
            final String chr = i < keys.length() ? keys.charAt(i) + "" : null;
            key.setText(chr != null ? chr : "\u232b");
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finished) return;
                    if (chr != null) EventBus.getDefault().post(new EventTTSKeyPressed(chr));
                    else EventBus.getDefault().post(new EventTTSClearChar());
                }
            });
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void startTimer(int seconds) {
        if (seconds <= 0) return;
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long left = millisUntilFinished / 1000;
                timerText.setText(String.format("%02d:%02d", left / 60, left % 60));
            }

            @Override
            public void onFinish() {
                timerText.setText("00:00");
                finishGame();
            }
        };
        timer.start();
    }

    public void finishGame() {
        if (finished) return;
        finished = true;
        if (timer != null) timer.cancel();
        int solved = 0;
        for (ViewTTSColumn line : lines) {
            if (line.solved) solved++;
        }
        // Words not solved in time are shown with their answers.
        for (ViewTTSColumn line : lines) {
            if (!line.solved) line.revealWord();
        }
        View v = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_baloon_score, null);
        ((TextView) v.findViewById(R.id.txt_score)).setText(solved + "/" + lines.size());
        final MaterialDialog md = new MaterialDialog.Builder(getBaseActivity())
                .theme(Theme.LIGHT)
                .customView(v, false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                        getBaseActivity().finish();
                    }
                }).show();
        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                md.dismiss();
                getBaseActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            finishGame();
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
        // The lines register themselves on the bus when they are built.
        for (ViewTTSColumn line : lines) {
            EventBus.getDefault().unregister(line);
        }
        super.onDestroy();
    }
}
