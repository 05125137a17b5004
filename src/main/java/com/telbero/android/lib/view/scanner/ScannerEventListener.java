package com.telbero.android.lib.view.scanner;

/**
 * SCAFFOLD(F): receives barcode and card results.
 */
public interface ScannerEventListener {
}
