/*
 * SCAFFOLD(F) Stand-in for card.io's scanner, which can't be had here.
 */
package io.card.payment;

import android.graphics.Bitmap;

public class CardScanner {

    public a_2 e;
    public int c;
    public boolean d;

    public void a(boolean partialDetect) {
    }

    public Bitmap b() {
        return null;
    }

    public void nScanFrame(byte[] data, int width, int height, int orientation, DetectionInfo info, Bitmap bitmap,
                           boolean fullScan) {
    }

    public void nCleanup() {
    }
}
