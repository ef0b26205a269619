/*
 * Renders regions of PDF pages into bitmap tiles on the looper this handler is given, then hands
 * each tile to the PDFView. requestRender wraps its arguments in a RenderTask message.
 * handleMessage runs renderPage, which opens the page once, creates a bitmap, maps the requested
 * region through calculateMatrix and has Pdfium draw into the bitmap. matrix, pageBounds and
 * roundedBounds are reused on every render, so renders must stay on this handler's single thread.
 */
package app.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.HashSet;
import java.util.Set;

import image.Tile;

public class PageRenderHandler extends Handler {
    public final PDFView pdfView;
    public final RectF pageBounds = new RectF();
    public final Rect roundedBounds = new Rect();
    public final Matrix matrix = new Matrix();
    public final PdfiumCore pdfiumCore;

    public final PdfDocument pdfDocument;
    /**
     * Page indices already opened in Pdfium, so openPage runs only the first time an index is
     * rendered.
     */
    public final Set<Integer> openedPages = new HashSet<>();

    public PageRenderHandler(Looper looper, PDFView pdfView, PdfiumCore core, PdfDocument document) {
        super(looper);
        this.pdfView = pdfView;
        this.pdfiumCore = core;
        this.pdfDocument = document;
    }

    public void requestRender(int requestId, int index, float width, float height, RectF bounds,
                            boolean isThumbnail, int cacheOrder, boolean useAlpha, boolean annotationRendering) {
        // handleMessage ignores the what code and casts obj straight to RenderTask.
        sendMessage(obtainMessage(1,
                new RenderTask(width, height, bounds, requestId, index, isThumbnail,
                        cacheOrder, useAlpha, annotationRendering)));
    }

    /**
     * Maps the relative region {@code bounds} onto a w x h bitmap and stores the rounded
     * result in {@link #roundedBounds}.
     */
    public final void calculateMatrix(int w, int h, RectF bounds) {
        matrix.reset();
        Matrix matrix = this.matrix;
        // Worked example with w=200, h=400 and bounds from left 0.5 to 1, top 0 to 1. The
        // translate moves (0,0,200,400) to (-100,0,100,400). The scale of (2,1) then gives
        // (-200,0,200,400). The whole page is drawn 400 wide starting at -200, so only its right
        // half lands inside the bitmap.
        matrix.postTranslate(-bounds.left * w, -bounds.top * h);
        matrix.postScale(1 / bounds.width(), 1 / bounds.height());
        pageBounds.set(0, 0, w, h); // re-use
        matrix.mapRect(pageBounds);
        pageBounds.round(roundedBounds);

    }

    /**
     * Carries one render request from requestRender to the looper thread, then its values are
     * copied into the resulting Tile.
     */
    public class RenderTask {

        public float width, height;

        public int requestId, pageIndex;

        public boolean useAlpha, isThumbnail;

        public int cacheOrder;

        public RectF bounds;

        public boolean renderAnnotations;

        public RenderTask(float width, float height, RectF bounds, int requestId, int pageIndex,
                          boolean isThumbnail, int cacheOrder, boolean useAlpha, boolean annotationRendering) {
            this.width = width;
            this.height = height;
            this.bounds = bounds;
            this.pageIndex = pageIndex;
            this.requestId = requestId;
            this.useAlpha = useAlpha;
            this.cacheOrder = cacheOrder;
            this.isThumbnail = isThumbnail;
            this.renderAnnotations = annotationRendering;
        }
    }

    public final Tile renderPage(RenderTask task) {
        Bitmap render;
        if (!openedPages.contains(task.pageIndex)) {
            openedPages.add(task.pageIndex);
            pdfiumCore.openPage(pdfDocument, task.pageIndex);
        }
        // The float size is rounded for the bitmap, but the Tile keeps the unrounded task width
        // and height.
        int w = Math.round(task.width), h = Math.round(task.height);
        render = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) ;
        calculateMatrix(w, h, task.bounds);
        pdfiumCore.renderPageBitmap(pdfDocument, render, task.pageIndex,
                    roundedBounds.left, roundedBounds.top, roundedBounds.width(), roundedBounds.height(),
                task.renderAnnotations);


        // Without alpha, the ARGB_8888 render is copied to RGB_565 at half the bytes per pixel,
        // and the first bitmap is recycled.
        if (!task.useAlpha) {
            Bitmap noAlpha = render.copy(Bitmap.Config.RGB_565, false);
            render.recycle();
            render = noAlpha;
        }

        return new Tile(task.requestId, task.pageIndex, render, task.width, task.height, task.bounds,
                task.isThumbnail, task.cacheOrder);
    }

    @Override
    public void handleMessage(Message message) {
        final Tile tile = renderPage((RenderTask) message.obj);
        if (tile != null) {
            // onBitmapRendered runs on the PDFView's own thread through post, not on this looper.
            pdfView.post(new Runnable() {
                @Override
                public void run() {
                    pdfView.onBitmapRendered(tile);
                }
            });
        }
    }
}
