package com.telbero.android.lib.model.commands;

import java.util.Map;

/**
 * One command of a page: its name under "c" and its parameters under "p".
 */
public class SGCommand {

    private final Map<String, Object> command;

    public SGCommand(Map<String, Object> command) {
        this.command = command;
    }

    public String getCommandName() {
        return (String) command.get("c");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommandParameters() {
        return (Map<String, Object>) command.get("p");
    }
}
