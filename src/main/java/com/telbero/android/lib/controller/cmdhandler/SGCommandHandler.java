package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.command.CommandExecutor;
import com.telbero.android.lib.controller.boot.AppBootState;
import com.telbero.android.lib.controller.boot.CommandNameList;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.controller.logging.WarningLog;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class SGCommandHandler is responsible to ensure the right handling of the passed in jobs. It
 * picks the versioned handler (SGCommandHandler_x_y) by reflection and hands the commands over to it.
 */
public class SGCommandHandler implements CommandExecutor, SGCommandHandlerInterface {

    // ***************************************
    // *           Attributes            *
    // ***************************************

    // the command handler version currently in use
    protected static String commandHandlerVersion = "2.0";

    // path for the reflection
    private static String packagePathCommandHandler = "com.telbero.android.lib.controller.cmdhandler.SGCommandHandler";
    private static String TAG = "SGCommandHandler";

    // contains the instances of the handler to use. They get linked to the appropriate version
    // number
    protected static HashMap<String, SGCommandHandlerInterface> sgCommandHandlerMap =
            new HashMap<>();

    // ***************************************
    // *         Singleton Methods           *
    // ***************************************

    /**
     * Returns instance of the current SGCommandHandler
     *
     * @return SGCommandHandlerInterface the instance tested and in place
     */
    public static synchronized SGCommandHandlerInterface getInstance() {
        // Resolves whichever version last loaded successfully. That starts as "2.0" and is
        // replaced by every successful getInstanceForVersion call.
        return getInstanceForVersion(commandHandlerVersion);
    }

    /**
     * Returns the instance of SGCommandHandler that handles the given version.
     *
     * @param version String of the version the app is running -> "1.1" for example.
     *
     * @return the handler instance
     */
    public static synchronized SGCommandHandlerInterface getInstanceForVersion(String version) {
        // The class lock guards sgCommandHandlerMap and commandHandlerVersion, which every lookup
        // reads and may rewrite.
        SGCommandHandlerInterface instance = null;

        // The local version string is both the map key and the class name suffix after "_".
        String localVersion = SGCommandHandlerUtil.createLocalVersionString(version);
        instance = sgCommandHandlerMap.get(localVersion);

        if (instance != null) {
            AppLogger.info(TAG, "Initialized instance of SGCommandHandler_" + localVersion +
                    " found");
            // A successful lookup makes this version the global current one. Later getInstance()
            // calls and bootApp use it too.
            commandHandlerVersion = version;
        } else {
            // if an error is raised fall back to the handler of the current version
            // initialize the versionHandler 
            try {
                // The handler class needs a public no-argument constructor. A missing class or
                // constructor throws and ends in the catch below.
                instance = (SGCommandHandlerInterface) Class.forName(
                        packagePathCommandHandler + "_" + localVersion).getConstructor().newInstance();
                commandHandlerVersion = version;
                if (instance == null) {
                    AppLogger.warn(TAG, "SGCommandHandler_" + localVersion + " not found.");
                } else {
                    AppLogger.info(TAG,
                            "SGCommandHandler_" + localVersion + " found and initialized.");
                    // Update the handler Object reference to the map for faster access on next call
                    sgCommandHandlerMap.put(localVersion, instance);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The version switch above was not reached, so commandHandlerVersion still names
                // the last version that loaded. Its cached handler is returned instead, or null if
                // none is cached, so callers must check for null.
                AppLogger.warn(TAG, "SGCommandHandler_" + localVersion +
                        " not found. Returning command handler: " + commandHandlerVersion);

                // return latest anyway
                localVersion = SGCommandHandlerUtil.createLocalVersionString(commandHandlerVersion);
                instance = sgCommandHandlerMap.get(localVersion);
            }
        }
        return instance;
    }


    // ***************************************
    // *           Public API                *
    // ***************************************

	/* ---------------- the interface methods ---------------- */

    /**
     * Executes the correct SGCommandHandler for a command controller version. This is where controller and a specific
     * command handler meet.
     *
     * @param commandCollection map holding the version and the commands
     * @param sgWebView         webview to handle eventually
     */
    @Override
    public void performCommandsFromCommandCollection(Map<String, Object> commandCollection,
                                                     SGWebView sgWebView) {
        // Nothing runs unless the collection matches the collection spec. A mismatch is only
        // recorded as a warning.
        if (SGCommandHandlerUtil.isValidBySpecification(commandCollection,
                SGCommandHandlerUtil.getCommandCollectionSpecification(), "")) {
            /*
            without a webview and with safe boot execution enabled, the safe commands are executed
			immediately and the others are deferred until the boot state notifies its listeners.
			 */
            if (sgWebView == null && TelberoApp.getActivity().controllers.
                    getBootState().safeBootExecution) {
                // Only reached with a null webview, so the safe commands also run without one.
                splitCommandCollectionBySafeBootExecutionState(commandCollection, sgWebView);
            } else {
                // get version and commands, execute the commands with the accociated handler
                String version = (String) commandCollection.get("ver");
                List<Map<String, Object>> commands =
                        (List<Map<String, Object>>) commandCollection.get("cmds");

                // A webview is present or safe boot is off, so every command runs now. The
                // requested version's handler runs them, and that version becomes the current one.
                SGCommandHandlerInterface commandHandler = getInstanceForVersion(version);
                if (commandHandler != null) {
                    commandHandler.performCommands(commands, sgWebView);
                }
            }

        } else {
            // if it's not valid, warn
            WarningLog.warn(TAG,
                    "SGCommandHandler tried to handle malformed command collection directory.", null);
        }
    }

    /**
     * Split the command collection in two commandLists. One containing the safe commands and the other the rest.
     * It is used for the safeBootExecution technique.
     *
     * @param commandCollection map holding the version and the commands
     * @param sgWebView         webview within which to handle the commands
     */
    private void splitCommandCollectionBySafeBootExecutionState(Map<String, Object> commandCollection,
                                                                SGWebView sgWebView) {
        // Membership in this list decides which commands may run before the boot script has
        // finished.
        List<String> safeCommandNames = new CommandNameList();

        String version = (String) commandCollection.get("ver");
        List<Map<String, Object>> commands =
                (List<Map<String, Object>>) commandCollection.get("cmds");
        if (version != null && commands != null) {

            List<Map<String, Object>> safeCommandList = new ArrayList<>();
            List<Map<String, Object>> executeAfterBootAppIdentifierFinishedCommandList = new ArrayList<>();

            for (Map<String, Object> commandMap : commands) {
                String commandName = (String) commandMap.get("c");
                // Entries without a name under "c" go into neither list and are dropped without a
                // log.
                if (commandName != null) {
                    if (safeCommandNames.contains(commandName)) {
                        safeCommandList.add(commandMap);
                    } else {
                        executeAfterBootAppIdentifierFinishedCommandList.add(commandMap);
                    }
                }
            }

            final String finalVersion = version;
            final List<Map<String, Object>> finalExecuteAfterBootAppIdentifierFinishedCommandList =
                    executeAfterBootAppIdentifierFinishedCommandList;
            // Deferred commands always run with a null webview, under the handler for the same
            // version. The timestamp is ignored.
            AppBootState.Listener listener = new AppBootState.Listener() {
                @Override
                public void handle(long timestamp) {
                    SGCommandHandlerInterface postBootAppHandler =
                            getInstanceForVersion(finalVersion);
                    if (postBootAppHandler != null) {
                        postBootAppHandler.performCommands(finalExecuteAfterBootAppIdentifierFinishedCommandList, null);
                    }
                }
            };
            // Registered before the safe commands run, so a boot notification raised by one of
            // them already reaches this listener.
            TelberoApp.getActivity().controllers.getBootState().listeners.add(listener);

            performCommandsFromCommandList(safeCommandList, version, sgWebView);
        }
    }

    /**
     * Executes a list of commands of the version given.
     *
     * @param commands  the commands to executes
     * @param version   String of the version the app is running -> "1.1" for example.
     * @param sgWebView the webView to use for the events attached to the commands.
     */
    @Override
    public void performCommandsFromCommandList(List<Map<String, Object>> commands, String version,
                                               SGWebView sgWebView) {
        // Missing commands or a missing version only log a warning. A null handler from the lookup
        // skips the list without a log.
        if (commands != null && version != null) {
            SGCommandHandlerInterface instance = getInstanceForVersion(version);
            if (instance != null) {
                instance.performCommands(commands, sgWebView);
            }
        } else {
            // if it's not valid, warn
            WarningLog.warn(TAG,
                    "SGCommandHandler cannot execute commands from direct command list.", null);
        }
    }

    /**
     * Executes a list of SGCommands.
     *
     * @param commands  the commands to executes
     * @param sgWebView the webView to use for the events attached to the commands.
     */
    @Override
    public void performCommands(List<Map<String, Object>> commands, SGWebView sgWebView) {
        // Commands run in list order. Reflection errors inside one command are caught in
        // performCommand, so later commands still run. A null list throws here.
        for (Map<String, Object> map : commands) {
            SGCommand command = new SGCommand(map);
            performCommand(command, sgWebView);
        }
    }

    /**
     * Executes a command declared in the body of {@link #performCommands(List, SGWebView)}
     * So dont call this method from the outside. Use {@link #performCommands(List, SGWebView)}
     * instead. <b>Attention:</b> Method {@link #performCommandsFromCommandList(List, String,
     * SGWebView)} or {@link #performCommandsFromCommandCollection(Map, SGWebView)} can be called
     * from the outside as well.
     *
     * @param command  the command to execute
     * @param sgWebView the webView to use for the event attached to the command.
     */
    @Override
    public void performCommand(SGCommand command, SGWebView sgWebView) {
        // get the Map we will use and the name of the spec method for it.
        Map<String, Object> params = command.getCommandParameters();
        // Every command "x" needs a public "x_spec(String)" and "x(String, Map, SGWebView)" on the
        // runtime class or a superclass. This way a newer version inherits older commands and can
        // override them.
        String specMethodName = command.getCommandName() + "_spec";
        Object specification;
        try {
            specification = this.getClass()
                    .getMethod(specMethodName, String.class)
                    .invoke(this, command.getCommandName());

            // if parameters object is null create a empty hashmap to pass it to the validator
            if (params == null) {
                // The validator and the command method always receive a map, never null. Commands
                // read params without null checks.
                params = new HashMap<>();
            }

            // check if parameters object matches specification of the command
            if (SGCommandHandlerUtil.isValidBySpecification(params, specification, command.getCommandName())) {
                // valid specification, execute command
                this.getClass()
                        .getMethod(command.getCommandName(), String.class, Map.class, SGWebView.class)
                        .invoke(this, command.getCommandName(), params, sgWebView);
            } else {
                AppLogger.error(TAG, command.getCommandName() + " is not valid");
            }
        } catch (NoSuchMethodException e) {
            // An unknown command name ends here, logged under its spec method name.
            AppLogger.error(TAG, "NoSuchMethodException : " + specMethodName, true);
        } catch (InvocationTargetException e) {
            // Wraps any exception thrown by a spec or command method, including ClassCastException
            // from the parameter casts. The log still names the spec method.
            AppLogger.error(TAG, "InvocationTargetException : " + specMethodName, true);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            AppLogger.error(TAG, "IllegalAccessException : " + specMethodName, true);
        }
    }
}
