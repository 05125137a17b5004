package com.telbero.android.lib.model;

import java.util.List;
import java.util.Map;

/**
 * A button of an alert: its title and the commands it runs.
 */
public class AlertButton {

    public final String title;
    public final List<Map<String, Object>> cmds;

    @SuppressWarnings("unchecked")
    public AlertButton(Map<String, Object> button) {
        title = (String) button.get("title");
        cmds = (List<Map<String, Object>>) button.get("cmds");
    }
}
