/*
 * Same word slot as ViewTTSColumn, laid out as a row. It inflates the row layout and writes
 * coordinates with the cell index first, as "cell:line". It reads that index back from the first
 * part, so keys from rows and columns name one grid cell the same way.
 */
package id.mivinex.learningapp.dradalin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.EventTTSIntersection;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ViewTTSRow extends ViewTTSColumn {
    public ViewTTSRow(Context context) {
        super(context);
    }

    public ViewTTSRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewTTSRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Coordinate key is "cell:line" for a row.
    @Override
    public void addCoordinates(ArrayList<String> coordinateList)
    {
        int charIdx = 0;
        String coordinate;
        int id;
        for (int idx = startIndex; idx < endIndex; ++idx) {
            // The cell index comes first, matching the key form a crossing column builds for the
            // same cell.
            coordinate = idx + ":" + lineIndex;
            coordinateList.add(coordinate);
            AppUtils.logDebug("coordinate:" + coordinate);
            id = idForIndex(idx);
            coordToId.put(coordinate, id);
            idToCoord.put(id, coordinate);
            coordToChar.put(coordinate, getQuestion().word.charAt(charIdx) + "");
            if (visited.get(coordinate) != null && visited.get(coordinate) == false) {
                visited.put(coordinate, true);
            } else {
                visited.put(coordinate, false);
            }
            ++charIdx;
        }
    }

    @Override
    public void postIntersection(String chr) {
        // The focused cell's index comes first, so a column owning that cell finds it in its
        // coordToId.
        EventBus.getDefault().post(new EventTTSIntersection(getIndexFromResId() + ":" + lineIndex, chr));
    }

    @Override
    public int parseCoordIndex(String coord) {
        String[] parts = coord.split(":");
        // The cell index is the first part, e.g. "7:3" gives 7.
        return Integer.valueOf(parts[0]);
    }

    @Override
    public void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Same inflation as the parent but with the row layout.
        inflater.inflate(R.layout.item_tts_row, this, true);
    }
}
