/*
 * Stand-in for card.io's CardScanner, which can't be had here. Card reading is not rebuilt: nScanFrame
 * scores the focus of the frame's grey values (mean absolute Laplacian) and reports a focused frame as
 * a detected and predicted card that holds no number, with the frame as its image.
 */
package io.card.payment;

import android.graphics.Bitmap;

public class CardScanner {

    /** Told when a frame is not in focus. */
    public a_2 e;
    /** Orientation of the frames. */
    public int c;
    /** Whether a detection without a prediction counts. */
    public boolean d;
    private Bitmap card;

    public void a(boolean partialDetect) {
        d = partialDetect;
    }

    /**
     * The image of the card last found, or null.
     */
    public Bitmap b() {
        return card;
    }

    public void nScanFrame(byte[] data, int width, int height, int orientation, DetectionInfo info, Bitmap bitmap,
                           boolean fullScan) {
        long sum = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1, i = y * width + 1; x < width - 1; x++, i++) {
                sum += Math.abs(4 * (data[i] & 0xff) - (data[i - 1] & 0xff) - (data[i + 1] & 0xff)
                        - (data[i - width] & 0xff) - (data[i + width] & 0xff));
            }
        }
        info.focusScore = (float) sum / Math.max(1, (width - 2) * (height - 2));
        if (info.focusScore >= 6.0f) {
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xff000000 | (data[i] & 0xff) * 0x010101;
            }
            card = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            info.card = new CreditCard();
            info.detected = true;
            info.predicted = true;
        }
    }

    /**
     * Lets go of the image of the card last found.
     */
    public void nCleanup() {
        card = null;
    }
}
