package com.telbero.android.lib.controller.scanner;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;

import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.view.scanner.ScannerFragment;

/**
 * ScannerAnimationListener handles the animation events by adding or removing the scanner fragment
 * while the preview is opened or closed.
 */
final class ScannerAnimationListener implements Animation.AnimationListener {

    final BaseScannerController owner;
    final boolean opening;
    final FragmentTransaction transaction;

    ScannerAnimationListener(BaseScannerController owner, boolean opening, FragmentTransaction transaction) {
        this.owner = owner;
        this.opening = opening;
        this.transaction = transaction;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {

        // if animation opens preview set the scanner fragment
        if (!TelberoApp.getActivity().isFinishing()) {

            // The fragment is added as the opening animation starts, so its content is present
            // while the container animates in.
            if (opening) {
                // add the scanner fragment to the provided fragment container
                transaction.add(owner.previewContainer.getId(), owner.scannerFragment, "scanner_fragment");

                // commit the transaction
                transaction.commit();
            }
        }
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {

        // While the activity is finishing, no events are sent and the transaction is never
        // committed.
        if (!TelberoApp.getActivity().isFinishing()) {
            if (opening) {
                owner.scannerFragment.webView.getEventCallHelper()
                        .notifyScannerOpened(true, false);
            } else {

                // hide animation is complete
                owner.previewContainer.setVisibility(View.GONE);

                // remove the scanner fragment
                if (owner.scannerFragment != null) {
                    transaction.remove(owner.scannerFragment);
                    owner.scannerFragment.webView.getEventCallHelper()
                            .notifyScannerClosed(true, false);
                }

                // commit the change
                transaction.commit();
                // The shared fragment instance is cleared only after the removal has been
                // committed.
                ScannerFragment.clearInstance();
            }
        }
    }
}
