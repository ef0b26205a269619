/*
 * Shows one word slot of a crossword-style grid as ten letter cells, of which only the range set
 * by bindWord stays visible. bindWord must run after the view's tag holds the Question, because it
 * reads and trims that word, hides the unused containers and records each cell's grid coordinate.
 * Views share state only through the default EventBus. A tap posts EventTTSClearColor so every
 * other view drops its selection. Key and delete events edit the focused cell and post
 * EventTTSIntersection so a view owning the same coordinate copies the letter. checkAnswer posts
 * EventTTSCorrect once the cells spell the word, and preset, correct and solved state decide the
 * colors and which cells may take focus.
 */
package id.mivinex.learningapp.dradalin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.EventTTSClearChar;
import id.mivinex.learningapp.model.EventTTSClearColor;
import id.mivinex.learningapp.model.EventTTSCorrect;
import id.mivinex.learningapp.model.EventTTSIntersection;
import id.mivinex.learningapp.model.EventTTSKeyPressed;
import id.mivinex.learningapp.modelapi.MAPIRespDradalinMindGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewTTSColumn extends LinearLayoutCompat implements View.OnClickListener {
    /**
     * The ten letter cells in layout order; idForIndex maps word index 0 to txt_1, which initView
     * binds to cell1.
     */
    public TextView cell1;
    public TextView cell2;
    public TextView cell3;
    public TextView cell4;
    public TextView cell5;
    public TextView cell6;
    public TextView cell7;
    public TextView cell8;
    public TextView cell9;
    public TextView cell10;

    /**
     * Wrappers of the cells; bindWord sets those outside the word to INVISIBLE, which keeps their
     * space, so the shown cells stay at their index positions.
     */
    public View containerView1;
    public View containerView2;
    public View containerView3;
    public View containerView4;
    public View containerView5;
    public View containerView6;
    public View containerView7;
    public View containerView8;
    public View containerView9;
    public View containerView10;

    /**
     * Changed only by checkAnswer and revealWord; getColorActive reads it to paint unsolved cells
     * as active and solved ones as correct.
     */
    public boolean solved = false;
    /**
     * True while this view owns input: key and delete events act only when it is set, and
     * intersection events are taken only when it is clear.
     */
    public boolean selected;
    /**
     * Set by revealWord so taps no longer focus a cell.
     */
    public boolean locked = false;
    /**
     * Cells filled by applyPreset, kept in both directions; they refuse focus and nextCell and
     * previousCell step over them.
     */
    public HashMap<Integer, String> presetById;
    public HashMap<String, Integer> presetByCoord;
    /**
     * Coordinates reported by EventTTSCorrect, kept in both directions; like presets they refuse
     * focus and are skipped when moving.
     */
    public HashMap<String, Integer> correctByCoord;
    public HashMap<Integer, String> correctById;
    /**
     * Expected letter for each owned coordinate, taken from the trimmed word in addCoordinates.
     */
    public HashMap<String, String> coordToChar;
    /**
     * Resource id of the cell that takes the next key; getIndexFromResId and so postIntersection
     * read it.
     */
    public int focusedId;
    /**
     * endIndex is exclusive, and after bindWord both bounds lie within 0..10.
     */
    public int lineIndex;
    public int startIndex, endIndex;
    /**
     * Coordinates this view owns; checkAnswer empties it on solve, after which intersection events
     * no longer reach these cells.
     */
    public HashMap<String, Integer> coordToId;
    public HashMap<Integer, String> idToCoord;
    /**
     * Map shared by every bound view, handed in through bindWord rather than created in initView.
     */
    public HashMap<String, Boolean> visited;

    public ViewTTSColumn(Context context) {
        super(context);
        initView(context);
    }

    public ViewTTSColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewTTSColumn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Any index outside 0..9 gives 0, which the callers treat as no cell.
     */
    public int idForIndex(int index) {
        switch (index) {
            case 0:
                return R.id.txt_1;
            case 1:
                return R.id.txt_2;
            case 2:
                return R.id.txt_3;
            case 3:
                return R.id.txt_4;
            case 4:
                return R.id.txt_5;
            case 5:
                return R.id.txt_6;
            case 6:
                return R.id.txt_7;
            case 7:
                return R.id.txt_8;
            case 8:
                return R.id.txt_9;
            case 9:
                return R.id.txt_10;
        }
        return 0;
    }

    public int getColorHover() {
        return R.color.tts_bghover;
    }

    /**
     * Each cell gets the preset color if preset, else the correct color if recorded correct, else
     * getColorActive. With pallete true the selection survives and the view is raised; with false
     * clearTags also drops the selection.
     */
    public void refreshColors(boolean pallete) {
        if (presetById.get(R.id.txt_1) != null) {
            cell1.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_1) != null) {
            cell1.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell1.setBackgroundResource(getColorActive());
        }
        if (presetById.get(R.id.txt_2) != null) {
            cell2.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_2) != null) {
            cell2.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell2.setBackgroundResource(getColorActive());
        }
        if (presetById.get(R.id.txt_3) != null) {
            cell3.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_3) != null) {
            cell3.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell3.setBackgroundResource(getColorActive());
        }
        if (presetById.get(R.id.txt_4) != null) {
            cell4.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_4) != null) {
            cell4.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell4.setBackgroundResource(getColorActive());
        }
        if (presetById.get(R.id.txt_5) != null) {
            cell5.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_5) != null) {
            cell5.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell5.setBackgroundResource(getColorActive());
        }
        if (presetById.get(R.id.txt_6) != null) {
            cell6.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_6) != null) {
            cell6.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell6.setBackgroundResource(getColorActive());
        }
        if (presetById.get(R.id.txt_7) != null) {
            cell7.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_7) != null) {
            cell7.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell7.setBackgroundResource(getColorActive());
        }
        if (presetById.get(R.id.txt_8) != null) {
            cell8.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_8) != null) {
            cell8.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell8.setBackgroundResource(getColorActive());
        }
        if (presetById.get(R.id.txt_9) != null) {
            cell9.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_9) != null) {
            cell9.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell9.setBackgroundResource(getColorActive());
        }
        if (presetById.get(R.id.txt_10) != null) {
            cell10.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_10) != null) {
            cell10.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell10.setBackgroundResource(getColorActive());
        }
        // All tags become false first; when pallete is false clearTags then turns them to null.
        cell1.setTag(false);
        cell2.setTag(false);
        cell3.setTag(false);
        cell4.setTag(false);
        cell5.setTag(false);
        cell6.setTag(false);
        cell7.setTag(false);
        cell8.setTag(false);
        cell9.setTag(false);
        cell10.setTag(false);
        if (!pallete) {
            clearTags();
        } else {
            // Raises this view above its siblings in the parent's drawing order.
            bringToFront();
        }
    }

    /**
     * Ends this view's selection, so key, delete and intersection handling switch accordingly.
     */
    public void clearTags() {
        selected = false;
        cell1.setTag(null);
        cell2.setTag(null);
        cell3.setTag(null);
        cell4.setTag(null);
        cell5.setTag(null);
        cell6.setTag(null);
        cell7.setTag(null);
        cell8.setTag(null);
        cell9.setTag(null);
        cell10.setTag(null);
    }

    // Coordinate key is "line:cell" for a column.
    public void addCoordinates(ArrayList<String> coordinateList) {
        int charIdx = 0;
        String coordinate;
        int id;
        // One entry per visible cell; charIdx walks the trimmed word from 0 while idx walks the
        // grid, so start 3 maps cell 3 to letter 0.
        for (int idx = startIndex; idx < endIndex; ++idx) {
            coordinate = lineIndex + ":" + idx;
            coordinateList.add(coordinate);
            id = idForIndex(idx);
            coordToId.put(coordinate, idForIndex(idx));
            idToCoord.put(id, coordinate);
            coordToChar.put(coordinate, getQuestion().word.charAt(charIdx) + "");
            // A coordinate already marked false by an earlier view becomes true; a new or true one
            // is set to false. A cell shared by two bound words thus ends as true.
            if (visited.get(coordinate) != null && visited.get(coordinate) == false) {
                visited.put(coordinate, true);
            } else {
                visited.put(coordinate, false);
            }
            ++charIdx;
        }
    }

    /**
     * Requires the Question as this view's tag, because the trimmed word is written back into it
     * and read again by addCoordinates.
     */
    public void bindWord(int lineIdx, int startIdx, String word, HashMap<String, Boolean> visitedCoordinates, ArrayList<String> coordinateList) {
        this.visited = visitedCoordinates;
        lineIndex = lineIdx;
        startIndex = startIdx;
        // Example: start 7 with a six-letter word gives end 13, clamped to 10, so the word is cut
        // to its first 3 letters.
        endIndex = startIndex + word.length();
        if (startIndex < 0) startIndex = 0;
        if (endIndex > 10) endIndex = 10;
        // The leading letters are always kept, even when a negative start was clamped to 0.
        word = word.substring(0, endIndex - startIndex);
        getQuestion().word = word;
        // The hide steps read the clamped bounds and must follow the clamping; addCoordinates must
        // follow the trim, since it indexes the stored word.
        hideLeadingContainers();
        hideTrailingContainers();
        addCoordinates(coordinateList);
    }

    /**
     * The coordinate comes from focusedId, so callers must post before they move focus to another
     * cell.
     */
    public void postIntersection(String chr) {
        EventBus.getDefault().post(new EventTTSIntersection(lineIndex + ":" + getIndexFromResId(), chr));
    }

    /**
     * coordinateList may hold coordinates of the whole grid; those this view does not own are
     * skipped, and owned ones get their expected letter, the preset color and preset status.
     */
    public void applyPreset(ArrayList<String> coordinateList) {
        AppUtils.logDebug("COORDINATEINTERSECTION:STOCK:" + new Gson().toJson(coordToId));
        AppUtils.logDebug("COORDINATEINTERSECTION:" + new Gson().toJson(coordinateList));
        for (String coordinate : coordinateList) {
            Integer cellId = coordToId.get(coordinate);
            if (cellId == null) continue;
            presetById.put(cellId, coordinate);
            presetByCoord.put(coordinate, cellId);
            TextView preset = findViewById(cellId);
            preset.setBackgroundResource(R.color.tts_bgpredefined);
            String predefChar = coordToChar.get(coordinate);
            preset.setText(predefChar);
        }
    }

    /**
     * Reacts only when the solved state flips, so repeated keys on an already matching or still
     * wrong word post nothing.
     */
    public void checkAnswer() {
        // Joins all ten cells in order; empty cells add nothing, so a match needs every cell of
        // the range filled.
        String word = cell1.getText().toString() + cell2.getText().toString() + cell3.getText().toString() + cell4.getText().toString() + cell5.getText().toString() + cell6.getText().toString() + cell7.getText().toString() + cell8.getText().toString() + cell9.getText().toString() + cell10.getText().toString();
        // Compared case-insensitively, so typed letters in either case count.
        boolean newSolved = word.equalsIgnoreCase(getQuestion().word);
        if (solved != newSolved) {
            solved = newSolved;
            // Colors and events are handled only by the selected view; a view filled through
            // intersection events just updates its flag.
            if (selected) {
                refreshColors(true);
                if (solved) {
                    // A null caller differs from every view, this one included, so this now solved
                    // view calls refreshColors(false) and drops its selection.
                    EventBus.getDefault().post(new EventTTSClearColor(null));
                    // Collects every owned coordinate and removes it from coordToId, so later
                    // intersection events no longer write into this word.
                    Iterator<Map.Entry<String, Integer>> it = coordToId.entrySet().iterator();
                    ArrayList<String> corrects = new ArrayList<>();
                    while (it.hasNext()) {
                        corrects.add(it.next().getKey());
                        it.remove();
                    }
                    EventBus.getDefault().post(new EventTTSCorrect(corrects));
                }
            }
        }
    }

    /**
     * Posts the clear event before the guards, so other views deselect even when the tapped cell
     * cannot take focus.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            EventBus.getDefault().post(new EventTTSClearColor(this));
            if (solved) return;
            String coor = idToCoord.get(v.getId());
            if (correctByCoord.get(coor) != null) return;
            if (presetByCoord.get(coor) != null) return;
            if (locked) return;
            focusedId = v.getId();
            TextView current = (TextView) v;
            // Repaints the whole word active and resets the tags before the tapped cell gets the
            // hover color.
            refreshColors(true);
            current.setBackgroundResource(getColorHover());
            current.setTag(true);
            selected = true;
        }
    }

    /**
     * Same priority as refreshColors but plain cells take the neutral answer color, and the
     * selection is always dropped.
     */
    public void resetColors() {
        if (presetById.get(R.id.txt_1) != null) {
            cell1.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_1) != null) {
            cell1.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell1.setBackgroundResource(R.color.tts_bganswer);
        }
        if (presetById.get(R.id.txt_2) != null) {
            cell2.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_2) != null) {
            cell2.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell2.setBackgroundResource(R.color.tts_bganswer);
        }
        if (presetById.get(R.id.txt_3) != null) {
            cell3.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_3) != null) {
            cell3.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell3.setBackgroundResource(R.color.tts_bganswer);
        }
        if (presetById.get(R.id.txt_4) != null) {
            cell4.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_4) != null) {
            cell4.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell4.setBackgroundResource(R.color.tts_bganswer);
        }
        if (presetById.get(R.id.txt_5) != null) {
            cell5.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_5) != null) {
            cell5.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell5.setBackgroundResource(R.color.tts_bganswer);
        }
        if (presetById.get(R.id.txt_6) != null) {
            cell6.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_6) != null) {
            cell6.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell6.setBackgroundResource(R.color.tts_bganswer);
        }
        if (presetById.get(R.id.txt_7) != null) {
            cell7.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_7) != null) {
            cell7.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell7.setBackgroundResource(R.color.tts_bganswer);
        }
        if (presetById.get(R.id.txt_8) != null) {
            cell8.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_8) != null) {
            cell8.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell8.setBackgroundResource(R.color.tts_bganswer);
        }
        if (presetById.get(R.id.txt_9) != null) {
            cell9.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_9) != null) {
            cell9.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell9.setBackgroundResource(R.color.tts_bganswer);
        }
        if (presetById.get(R.id.txt_10) != null) {
            cell10.setBackgroundResource(R.color.tts_bgpredefined);
        } else if (correctById.get(R.id.txt_10) != null) {
            cell10.setBackgroundResource(R.color.tts_bgcorrect);
        } else {
            cell10.setBackgroundResource(R.color.tts_bganswer);
        }
        clearTags();
    }

    /**
     * Every view except the poster repaints; solved views keep the correct color, others return to
     * the neutral one.
     */
    @Subscribe
    public void onEvent(EventTTSClearColor eventClearTTSColor) {
        if (eventClearTTSColor.caller != this) {
            if (solved) refreshColors(false);
            else resetColors();
            AppUtils.logDebug("EventTTSClearColor:this");
        }
        AppUtils.logDebug("EventTTSClearColor");
    }

    /**
     * Writes into the focused cell, shares the letter with crossing words, checks the word, then
     * moves the hover forward.
     */
    @Subscribe
    public void onEvent(EventTTSKeyPressed eventTTSKeyPressed) {
        if (selected) {
            TextView active = findViewById(focusedId);
            active.setText(eventTTSKeyPressed.chr);
            int nextId = nextCell(focusedId);
            // Posted while focusedId still names the written cell, so the coordinate is that
            // cell's.
            postIntersection(eventTTSKeyPressed.chr);
            // May solve the word and drop the selection through the clear event, hence selected is
            // tested again below.
            checkAnswer();
            if (nextId != 0 && selected) {
                AppUtils.logDebug("EventTTSKeyPressed:haveNext");
                TextView next = findViewById(nextId);
                // Focus stays put when the next cell lies in a hidden part.
                if (next.getVisibility() == View.INVISIBLE) return;
                setPreviousColor(active);
                active.setTag(true);
                next.setBackgroundResource(getColorHover());
                next.setTag(true);
                focusedId = nextId;
            }
            AppUtils.logDebug("EventTTSKeyPressed:active");
        }
        AppUtils.logDebug("EventTTSKeyPressed");
    }

    /**
     * Solved words show every plain cell in the correct color.
     */
    public int getColorActive() {
        if (solved) return R.color.tts_bgcorrect;
        else return R.color.tts_bgactive;
    }

    /**
     * Restores a cell left behind by focus moves: preset cells keep the preset color, all others
     * take the active color.
     */
    public void setPreviousColor(TextView textView) {
        String coor = idToCoord.get(textView.getId());
        AppUtils.logDebug("setPreviousColor:coordinate:" + coor + ":" + new Gson().toJson(presetById));
        boolean predefined = presetByCoord.get(coor) != null;
        if (!predefined) textView.setBackgroundResource(getColorActive());
        else textView.setBackgroundResource(R.color.tts_bgpredefined);
    }

    /**
     * Reads focusedId, not a parameter; -1 when no cell id is focused.
     */
    public int getIndexFromResId() {
        switch (focusedId) {
            case R.id.txt_1:
                return 0;
            case R.id.txt_2:
                return 1;
            case R.id.txt_3:
                return 2;
            case R.id.txt_4:
                return 3;
            case R.id.txt_5:
                return 4;
            case R.id.txt_6:
                return 5;
            case R.id.txt_7:
                return 6;
            case R.id.txt_8:
                return 7;
            case R.id.txt_9:
                return 8;
            case R.id.txt_10:
                return 9;
        }
        return -1;
    }

    /**
     * For a column the cell index is the second part, e.g. "3:7" gives 7; a part that is not a
     * number throws.
     */
    public int parseCoordIndex(String coord) {
        String[] parts = coord.split(":");
        return Integer.valueOf(parts[1]);
    }

    /**
     * Only unselected views take a crossing letter, so the view that typed it ignores its own
     * event.
     */
    @Subscribe
    public void onEvent(EventTTSIntersection eventTTSIntersection) {
        if (!selected) {
            if (coordToId.get(eventTTSIntersection.coordinate) != null) {
                AppUtils.logDebug("eventTTSIntersection.coordinate:" + selected + ":" + eventTTSIntersection.coordinate);
                int index = parseCoordIndex(eventTTSIntersection.coordinate);
                Integer cellId = idForIndex(index);
                // idForIndex gives 0 for an index outside 0..9, and then nothing is written.
                if (cellId == null || cellId == 0) return;
                TextView target = findViewById(cellId);
                target.setText(eventTTSIntersection.chr);
                checkAnswer();
            }
        }
    }

    /**
     * The guard avoids the exception EventBus throws when a subscriber registers twice.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * The maps exist before the layout is inflated and before registration, so no event arrives at
     * null maps.
     */
    public void initView(Context context) {
        locked = false;
        correctById = new HashMap<>();
        coordToChar = new HashMap<>();
        correctByCoord = new HashMap<>();
        presetById = new HashMap<>();
        presetByCoord = new HashMap<>();
        solved = false;
        coordToId = new HashMap<>();
        idToCoord = new HashMap<>();
        selected = false;
        // Must come before the lookups, which find the cells only after they are attached to this
        // view.
        inflateLayout(context);
        cell1 = findViewById(R.id.txt_1);
        cell2 = findViewById(R.id.txt_2);
        cell3 = findViewById(R.id.txt_3);
        cell4 = findViewById(R.id.txt_4);
        cell5 = findViewById(R.id.txt_5);
        cell6 = findViewById(R.id.txt_6);
        cell7 = findViewById(R.id.txt_7);
        cell8 = findViewById(R.id.txt_8);
        cell9 = findViewById(R.id.txt_9);
        cell10 = findViewById(R.id.txt_10);
        containerView1 = findViewById(R.id.container_1);
        containerView2 = findViewById(R.id.container_2);
        containerView3 = findViewById(R.id.container_3);
        containerView4 = findViewById(R.id.container_4);
        containerView5 = findViewById(R.id.container_5);
        containerView6 = findViewById(R.id.container_6);
        containerView7 = findViewById(R.id.container_7);
        containerView8 = findViewById(R.id.container_8);
        containerView9 = findViewById(R.id.container_9);
        containerView10 = findViewById(R.id.container_10);
        cell1.setOnClickListener(this);
        cell2.setOnClickListener(this);
        cell3.setOnClickListener(this);
        cell4.setOnClickListener(this);
        cell5.setOnClickListener(this);
        cell6.setOnClickListener(this);
        cell7.setOnClickListener(this);
        cell8.setOnClickListener(this);
        cell9.setOnClickListener(this);
        cell10.setOnClickListener(this);
        registerEventBus();
    }

    /**
     * Clears the focused cell, posts an empty letter so a crossing word clears its shared cell
     * too, then steps focus back.
     */
    @Subscribe
    public void onEvent(EventTTSClearChar clearTTSChar) {
        if (selected) {
            TextView active = findViewById(focusedId);
            active.setText("");
            int previousId = previousCell(focusedId);
            postIntersection("");
            checkAnswer();
            if (previousId != 0) {
                TextView previous = findViewById(previousId);
                if (previous.getVisibility() == View.INVISIBLE) return;
                setPreviousColor(active);
                active.setTag(true);
                previous.setBackgroundResource(getColorHover());
                previous.setTag(true);
                focusedId = previousId;
            }
        }
    }

    /**
     * The tag must hold this Question type; another type fails the cast, and a null tag fails at
     * the first word access.
     */
    public MAPIRespDradalinMindGame.GameData.Question getQuestion() {
        return (MAPIRespDradalinMindGame.GameData.Question) getTag();
    }

    // Steps back over correct and preset cells; 0 when there is none.
    public int previousCell(int focus) {
        // Example: txt_4 with txt_3 preset and txt_2 plain steps to txt_3, recurses and returns
        // txt_2.
        switch (focus) {
            case R.id.txt_1:
                focus = 0;
                break;
            case R.id.txt_2:
                focus = R.id.txt_1;
                break;
            case R.id.txt_3:
                focus = R.id.txt_2;
                break;
            case R.id.txt_4:
                focus = R.id.txt_3;
                break;
            case R.id.txt_5:
                focus = R.id.txt_4;
                break;
            case R.id.txt_6:
                focus = R.id.txt_5;
                break;
            case R.id.txt_7:
                focus = R.id.txt_6;
                break;
            case R.id.txt_8:
                focus = R.id.txt_7;
                break;
            case R.id.txt_9:
                focus = R.id.txt_8;
                break;
            case R.id.txt_10:
                focus = R.id.txt_9;
                break;
            default:
                focus = 0;
                break;
        }
        // Id 0 and ids outside the word have no coordinate, so stepping back from txt_1 or the
        // word's first cell gives 0.
        String currentCoor = idToCoord.get(focus);
        if (currentCoor == null) return 0;
        if ((correctByCoord.get(currentCoor) != null || presetByCoord.get(currentCoor) != null) && focus != 0) {
            return previousCell(focus);
        } else {
            return focus;
        }
    }

    // Steps forward over correct and preset cells; 0 when there is none.
    public int nextCell(int focus) {
        // txt_10 and unknown ids map to 0 here, which ends the search.
        switch (focus) {
            case R.id.txt_1:
                focus = R.id.txt_2;
                break;
            case R.id.txt_2:
                focus = R.id.txt_3;
                break;
            case R.id.txt_3:
                focus = R.id.txt_4;
                break;
            case R.id.txt_4:
                focus = R.id.txt_5;
                break;
            case R.id.txt_5:
                focus = R.id.txt_6;
                break;
            case R.id.txt_6:
                focus = R.id.txt_7;
                break;
            case R.id.txt_7:
                focus = R.id.txt_8;
                break;
            case R.id.txt_8:
                focus = R.id.txt_9;
                break;
            case R.id.txt_9:
                focus = R.id.txt_10;
                break;
            default:
                focus = 0;
                break;
        }
        String currentCoor = idToCoord.get(focus);
        if (currentCoor == null) return 0;
        // Example: txt_3 with txt_4 correct and txt_5 plain returns txt_5; if every later cell is
        // skipped the result is 0.
        if ((correctByCoord.get(currentCoor) != null || presetByCoord.get(currentCoor) != null) && focus != 0) {
            return nextCell(focus);
        } else {
            return focus;
        }
    }

    /**
     * Falls through on purpose: endIndex k hides containers k+1 to 10, e.g. 6 hides containers 7
     * to 10; 10 hides none.
     */
    public void hideTrailingContainers() {
        switch (endIndex) {
            case 0:
                containerView1.setVisibility(View.INVISIBLE);
            case 1:
                containerView2.setVisibility(View.INVISIBLE);
            case 2:
                containerView3.setVisibility(View.INVISIBLE);
            case 3:
                containerView4.setVisibility(View.INVISIBLE);
            case 4:
                containerView5.setVisibility(View.INVISIBLE);
            case 5:
                containerView6.setVisibility(View.INVISIBLE);
            case 6:
                containerView7.setVisibility(View.INVISIBLE);
            case 7:
                containerView8.setVisibility(View.INVISIBLE);
            case 8:
                containerView9.setVisibility(View.INVISIBLE);
            case 9:
                containerView10.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Falls through on purpose: startIndex k hides containers 1 to k, e.g. 3 hides containers 1 to
     * 3 for indexes 0 to 2; 0 hides none.
     */
    public void hideLeadingContainers() {
        switch (startIndex) {
            case 9:
                containerView9.setVisibility(View.INVISIBLE);
            case 8:
                containerView8.setVisibility(View.INVISIBLE);
            case 7:
                containerView7.setVisibility(View.INVISIBLE);
            case 6:
                containerView6.setVisibility(View.INVISIBLE);
            case 5:
                containerView5.setVisibility(View.INVISIBLE);
            case 4:
                containerView4.setVisibility(View.INVISIBLE);
            case 3:
                containerView3.setVisibility(View.INVISIBLE);
            case 2:
                containerView2.setVisibility(View.INVISIBLE);
            case 1:
                containerView1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Attaches the inflated cells to this view, so findViewById finds them; subclasses override it
     * to use another layout.
     */
    public void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_tts_column, this, true);
    }

    /**
     * Fills every cell with the expected letter and shares each one; focusedId is moved per cell
     * so each posted coordinate matches the written cell.
     */
    public void revealWord() {
        locked = true;
        selected = true;
        int charIdx = 0;
        for (int idx = startIndex; idx < endIndex; ++idx, ++charIdx) {
            TextView target = findViewById(idForIndex(idx));
            target.setText(getQuestion().word.charAt(charIdx) + "");
            focusedId = idForIndex(idx);
            postIntersection(getQuestion().word.charAt(charIdx) + "");
        }
        // Forces a change for checkAnswer, so a fully matching word takes the solved path while
        // selected is still true.
        solved = false;
        checkAnswer();
    }

    /**
     * Every registered view records the coordinates; those it does not own map to a null id.
     */
    @Subscribe
    public void onEvent(EventTTSCorrect eventTTSCorrect) {
        for (String coor : eventTTSCorrect.correctCoordinates) {
            correctByCoord.put(coor, coordToId.get(coor));
            correctById.put(coordToId.get(coor), coor);
        }
    }
}
