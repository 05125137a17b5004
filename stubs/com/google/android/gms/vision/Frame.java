/*
 * SCAFFOLD(F) Stand-in for Google Play services vision's frame, which can't be had here.
 */
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    public static class Metadata {
        public int a;
        public int b;
    }

    public final Metadata a = new Metadata();
    private ByteBuffer data;

    public ByteBuffer getGrayscaleImageData() {
        return data;
    }
}
