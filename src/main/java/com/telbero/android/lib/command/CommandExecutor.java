package com.telbero.android.lib.command;

/**
 * Marks the classes that carry out commands sent by the pages.
 */
public interface CommandExecutor {
}
