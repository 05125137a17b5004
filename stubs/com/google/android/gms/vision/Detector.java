/*
 * Stand-in for Google Play services vision's Detector (Play services are not on Maven Central): finds
 * items of type T in a camera frame. Card reading is not rebuilt.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    /**
     * The items found in the frame, by id.
     */
    public abstract SparseArray<T> detect(Frame frame);
}
