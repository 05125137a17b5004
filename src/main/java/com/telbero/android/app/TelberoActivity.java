package com.telbero.android.app;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * The launcher activity.
 */
public class TelberoActivity extends SGActivityAbstract {
}
