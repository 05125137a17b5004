/*
 * Stand-in for Google Play services vision's Frame (Play services are not on Maven Central): a camera
 * frame's image data and its size in metadata a (a.a width, a.b height). Card reading is not rebuilt.
 */
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    /**
     * The size of the frame: a is the width, b the height.
     */
    public static class Metadata {
        public int a;
        public int b;
    }

    public final Metadata a = new Metadata();
    private ByteBuffer data;

    /**
     * The image data; the grey values of the width * height pixels come first (as in NV21).
     */
    public ByteBuffer getGrayscaleImageData() {
        return data;
    }

    /**
     * Builds a frame from the image data of a camera preview frame.
     */
    public static class Builder {

        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.a.a = width;
            frame.a.b = height;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
