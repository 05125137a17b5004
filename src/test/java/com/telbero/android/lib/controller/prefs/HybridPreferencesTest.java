/*
 * Checks HybridPreferences on the app's preferences file. Values written through the app's
 * instance are read back by a new instance, shouldIgnoreCache holds only for the stored int 1, and
 * a null key is refused.
 */
package com.telbero.android.lib.controller.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbero.android.app.TelberoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's preferences file.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridPreferencesTest {

    @Test
    public void storesValuesReadsTheIgnoreCacheFlagAndSkipsANullKey() {
        HybridPreferences prefs = TelberoApp.preferences;
        assertTrue(prefs.putString("s", "v") && prefs.putInt("i", 7) && prefs.putBoolean("b", true));
        // A second instance over the same Application reads what the first wrote.
        HybridPreferences reread = new HybridPreferences(RuntimeEnvironment.getApplication());
        assertEquals("v", reread.getString("s", null));
        assertEquals(7, reread.getInt("i", 0));
        assertTrue(reread.getBoolean("b", false));

        assertFalse(prefs.shouldIgnoreCache());
        // Only 1 turns the flag on; 0 and 2 leave it off.
        for (int value : new int[] {0, 1, 2}) {
            prefs.putInt("sg_sp_app_config_ignore_cache", value);
            assertEquals(value == 1, prefs.shouldIgnoreCache());
        }

        int stored = prefs.preferences.getAll().size();
        // A null key makes putBoolean return false and add no entry, and getBoolean(null, true)
        // gives the default.
        assertFalse(prefs.putBoolean(null, false));
        assertEquals(stored, prefs.preferences.getAll().size());
        assertTrue(prefs.getBoolean(null, true));
    }
}
