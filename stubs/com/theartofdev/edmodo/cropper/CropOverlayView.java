// Stand-in for the CropOverlayView of Android-Image-Cropper (com.theartofdev.edmodo.cropper, not
// served): the crop window drawn over the image, with the outside dimmed and optional rule-of-thirds
// guidelines; dragging inside moves it, dragging a corner resizes it, always within the image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropOverlayView extends View {

    private final RectF window = new RectF();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final float touchRadius;
    private final float minSize;
    private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    /** -1 none, 0..3 the corner being dragged (left-top, right-top, right-bottom, left-bottom), 4 the whole window. */
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 42 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.WHITE);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(density);
        guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        dimPaint.setColor(Color.argb(119, 0, 0, 0));
    }

    void setGuidelines(CropImageView.Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The crop window in this view's coordinates. */
    public RectF getCropWindowRect() {
        return new RectF(window);
    }

    public void setCropWindowRect(RectF rect) {
        window.set(rect);
    }

    /**
     * Sets where the image lies: its four corners as x,y pairs in this view of the given size. A
     * window that doesn't fit in the image is reset to most of it.
     */
    public void setBounds(float[] corners, int viewWidth, int viewHeight) {
        float left = Math.min(Math.min(corners[0], corners[2]), Math.min(corners[4], corners[6]));
        float top = Math.min(Math.min(corners[1], corners[3]), Math.min(corners[5], corners[7]));
        float right = Math.max(Math.max(corners[0], corners[2]), Math.max(corners[4], corners[6]));
        float bottom = Math.max(Math.max(corners[1], corners[3]), Math.max(corners[5], corners[7]));
        bounds.set(Math.max(0, left), Math.max(0, top), Math.min(viewWidth, right), Math.min(viewHeight, bottom));
        if (window.isEmpty() || !bounds.contains(window)) {
            float insetX = bounds.width() * 0.1f;
            float insetY = bounds.height() * 0.1f;
            window.set(bounds.left + insetX, bounds.top + insetY, bounds.right - insetX, bounds.bottom - insetY);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window.isEmpty()) {
            return;
        }
        canvas.drawRect(bounds.left, bounds.top, bounds.right, window.top, dimPaint);
        canvas.drawRect(bounds.left, window.bottom, bounds.right, bounds.bottom, dimPaint);
        canvas.drawRect(bounds.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, bounds.right, window.bottom, dimPaint);
        boolean showGuidelines = guidelines == CropImageView.Guidelines.ON
                || (guidelines == CropImageView.Guidelines.ON_TOUCH && dragging != -1);
        if (showGuidelines) {
            float thirdW = window.width() / 3;
            float thirdH = window.height() / 3;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(window.left + thirdW * i, window.top, window.left + thirdW * i, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, window.top + thirdH * i, window.right, window.top + thirdH * i, guidelinePaint);
            }
        }
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = cornerAt(x, y);
                if (dragging == -1 && window.contains(x, y)) {
                    dragging = 4;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return dragging != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragging == -1) {
                    return false;
                }
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private int cornerAt(float x, float y) {
        float[] xs = {window.left, window.right, window.right, window.left};
        float[] ys = {window.top, window.top, window.bottom, window.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) <= touchRadius && Math.abs(y - ys[i]) <= touchRadius) {
                return i;
            }
        }
        return -1;
    }

    private void drag(float dx, float dy) {
        if (dragging == 4) {
            dx = Math.max(bounds.left - window.left, Math.min(bounds.right - window.right, dx));
            dy = Math.max(bounds.top - window.top, Math.min(bounds.bottom - window.bottom, dy));
            window.offset(dx, dy);
            return;
        }
        if (dragging == 0 || dragging == 3) {
            window.left = Math.max(bounds.left, Math.min(window.right - minSize, window.left + dx));
        } else {
            window.right = Math.min(bounds.right, Math.max(window.left + minSize, window.right + dx));
        }
        if (dragging == 0 || dragging == 1) {
            window.top = Math.max(bounds.top, Math.min(window.bottom - minSize, window.top + dy));
        } else {
            window.bottom = Math.min(bounds.bottom, Math.max(window.top + minSize, window.bottom + dy));
        }
    }
}
