/*
 * Declares the entry points for running commands, from a whole collection down to one command;
 * each takes the web view that sent them, and the boot failover passes null there.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;
import java.util.Map;

/**
 * What every versioned command handler offers.
 */
public interface SGCommandHandlerInterface {

    void performCommandsFromCommandCollection(Map<String, Object> commandCollection, SGWebView sgWebView);

    void performCommandsFromCommandList(List<Map<String, Object>> commands, String version, SGWebView sgWebView);

    void performCommands(List<Map<String, Object>> commands, SGWebView sgWebView);

    void performCommand(SGCommand command, SGWebView sgWebView);
}
