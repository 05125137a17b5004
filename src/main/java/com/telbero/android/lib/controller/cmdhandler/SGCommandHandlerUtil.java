package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.controller.logging.AppLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Specifications of the command parameters and their check.
 * <p/>
 * A specification maps each parameter name to a {@link SpecItem}: the class its value must have,
 * the values it may take (an empty list allows any) and whether it is required. Parameters a
 * specification does not name pass unchecked.
 */
public final class SGCommandHandlerUtil {

    private static final String TAG = "SGCommandHandlerUtil";

    public static final List<String> ALLOWED_CONTENT_ALL = Collections.emptyList();
    public static final List<String> ALLOWED_ARGUMENTS_ANIMATION_STYLES =
            Arrays.asList("fade", "slide_left", "slide_right", "slide_up", "slide_down");
    public static final List<String> ALLOWED_ARGUMENTS_IMAGE_FORMATS = Arrays.asList("JPG", "PNG");

    private SGCommandHandlerUtil() {
    }

    /**
     * One entry of a specification.
     */
    public static final class SpecItem {
        final Class<?> type;
        final List<String> allowed;
        final boolean required;

        SpecItem(Class<?> type, List<String> allowed, boolean required) {
            this.type = type;
            this.allowed = allowed;
            this.required = required;
        }
    }

    /**
     * "2.0" becomes "2_0", the suffix of the handler class for that version.
     */
    public static String createLocalVersionString(String version) {
        return version.replace('.', '_');
    }

    public static void addItemToSpecMap(String key, Class<?> type, List<String> allowed, boolean required,
                                        Map<String, Object> specMap) {
        specMap.put(key, new SpecItem(type, allowed, required));
    }

    /**
     * A command collection needs the version and the list of commands.
     */
    public static Map<String, Object> getCommandCollectionSpecification() {
        Map<String, Object> spec = new HashMap<>();
        addItemToSpecMap("ver", String.class, ALLOWED_CONTENT_ALL, true, spec);
        addItemToSpecMap("cmds", List.class, ALLOWED_CONTENT_ALL, true, spec);
        return spec;
    }

    /**
     * Checks the parameters against the specification: a required key that is missing, a value of
     * another class or a value outside the allowed ones fails, and the failure is logged.
     */
    public static boolean isValidBySpecification(Map<String, Object> params, Object specification,
                                                 String commandName) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) specification).entrySet()) {
            String key = (String) entry.getKey();
            SpecItem item = (SpecItem) entry.getValue();
            Object value = params.get(key);
            if (value == null) {
                if (item.required) {
                    AppLogger.warn(TAG, commandName + ": required parameter '" + key + "' is missing");
                    return false;
                }
            } else if (!item.type.isInstance(value)) {
                AppLogger.warn(TAG, commandName + ": parameter '" + key + "' is not a " + item.type.getSimpleName());
                return false;
            } else if (!item.allowed.isEmpty() && !item.allowed.contains(value)) {
                AppLogger.warn(TAG, commandName + ": value '" + value + "' of '" + key + "' is not allowed");
                return false;
            }
        }
        return true;
    }
}
