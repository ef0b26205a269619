package gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * The push handler's GIF frame decoder: Glide's StandardGifDecoder with plain, unpooled buffers.
 * read(byte[]), advance(), getFrameCount() and getDelay(int) are Glide's.
 */
public class GifDecoder extends StandardGifDecoder {

    public GifDecoder() {
        super(new BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
                // Frames may still be held by notification views; the collector frees them.
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
    }

    /**
     * The frame that the last advance() moved to.
     */
    public Bitmap getFrame() {
        return getNextFrame();
    }
}
