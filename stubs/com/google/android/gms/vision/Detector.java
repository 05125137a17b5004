/*
 * SCAFFOLD(F) Stand-in for Google Play services vision's detector, which can't be had here.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public abstract SparseArray<T> detect(Frame frame);
}
