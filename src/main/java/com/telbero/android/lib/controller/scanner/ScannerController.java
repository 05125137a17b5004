package com.telbero.android.lib.controller.scanner;

import android.view.ViewGroup;

import java.util.Map;

/**
 * SCAFFOLD(F): the scanner the activity uses.
 */
public class ScannerController extends BaseScannerController {

    public ScannerController(ViewGroup previewContainer) {
        this.previewContainer = previewContainer;
    }

    @Override
    protected void configure(Map<String, Object> modes) {
    }

    @Override
    protected void openCamera() {
    }
}
