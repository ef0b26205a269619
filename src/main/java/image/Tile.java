/*
 * Holds one image tile: an index, a position, a bitmap, a bounding rectangle, a flag and a state
 * that can change, and passes position, bitmap, rectangle, flag and state up to PagePart as well.
 * The constructor does not set angle and zoom, so they stay 0 until assigned.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.github.barteksc.pdfviewer.model.PagePart;

/**
 * 用来存储图像的瓦片
 */

public class Tile extends PagePart {
    public final int index;
    public final int position;
    public final boolean flagged;

    /**
     * State is the only value fixed at construction that can change later, through setState or
     * direct assignment.
     */
    public int state;

    public final Bitmap bitmap;

    public float angle;

    public float zoom;

    public final RectF rect; // 矩形区域

    // angle 和 zoom 参数不会被保存
    public Tile(final int index,
                final int position,
                final Bitmap bitmap,
                final float angle,
                final float zoom,
                final RectF rect,
                final boolean flagged,
                final int state) {
        // The same values go to PagePart, so the tile can be used wherever a PagePart is expected,
        // while Tile keeps its own copies in the fields above.
        super(position, bitmap, rect, flagged, state);
        this.index = index;
        this.position = position;
        this.bitmap = bitmap;
        this.rect = rect;
        this.flagged = flagged;
        this.state = state;
    }

    public int getState() {
        return state;
    }
    public float getZoom() {
        return zoom;
    }
    public int getPosition() {
        return position;
    }
    public RectF getRect() {
        return rect;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    @Override
    public boolean equals(Object o) {
        // Null and any object that is not a Tile give false.
        if (!(o instanceof Tile)) return false;
        Tile t = (Tile) o;
        // Position, index, angle, zoom and the four rect edges are compared with ==. Bitmap,
        // flagged and state are ignored, so two tiles that differ only in state are equal.
        return  t.getPosition() == getPosition()  &&
                t.getIndex() == getIndex() &&
                t.getAngle() == getAngle() &&
                t.getZoom() == getZoom() &&
                t.getRect().left == getRect().left &&
                t.getRect().right == getRect().right &&
                t.getRect().top == getRect().top &&
                t.getRect().bottom == getRect().bottom;
    }

    public int getIndex() {
        return index;
    }
    public float getAngle() {
        return angle;
    }
    public boolean isFlagged() {
        return flagged;
    }

    public void setState(final int state) {
        this.state = state;
    }

}
