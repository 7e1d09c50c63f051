package com.telbero.android.lib.controller.cmdhandler;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.monitor.AllowedCommands;
import com.telbero.android.lib.controller.monitor.ResourceMonitor;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the versioned command handlers. A command {"c": name, "p": params} runs the method
 * NAME(String, Map, SGWebView) of the newest handler, after its parameters were checked against
 * NAME_spec(String): a plain key is required, a "+" key optional, a "!" key a required list; a
 * Class value is the expected type, a map describes a nested map and a list with one map describes
 * each list element.
 */
public class SGCommandHandler
{
    private static final String TAG = SGCommandHandler.class.getSimpleName();

    private static SGCommandHandler instance;

    /**
     * One instance of the newest handler version answers every command name.
     */
    public static SGCommandHandler getInstance()
    {
        // The instance is created on the first call. getMethod also finds public command methods
        // inherited from older handler versions, so this one instance serves all of them.
        if (instance == null) {
            instance = new SGCommandHandler_12_0();
        }
        return instance;
    }

    /**
     * Runs the "cmds" of a collection {"ver", "vars", "cmds"}. While the cached boot app waits for
     * its resources (shadow mode), only the allowed commands run; the others wait in the monitor.
     */
    public void performCommandsFromCommandCollection(Map collection, SGWebView webView)
    {
        // A null collection, or a missing or non-list "cmds", is reported and nothing runs.
        Object cmds = collection != null ? collection.get("cmds") : null;
        if (!(cmds instanceof List)) {
            reportError(String.format("%s: command collection without 'cmds': %s", TAG, collection));
            return;
        }
        // The list is copied so held-back commands can be removed without touching the caller's
        // list.
        List<Object> commands = new ArrayList<Object>((List) cmds);

        ResourceMonitor monitor = getShadowMonitor();
        if (monitor != null && monitor.commandsDone) {
            AllowedCommands allowedCommands = new AllowedCommands();
            List<Object> heldBack = new ArrayList<Object>();
            // This loops over a copy, because removing from the list being iterated would throw
            // ConcurrentModificationException.
            for (Object command : new ArrayList<Object>(commands)) {
                if (!(command instanceof Map) || !allowedCommands.contains(((Map) command).get("c"))) {
                    commands.remove(command);
                    heldBack.add(command);
                }
            }
            if (!heldBack.isEmpty()) {
                // The copy keeps the collection's other keys, such as "ver" and "vars", but
                // carries only the held-back commands. The allowed commands run now, ahead of
                // them.
                Map<String, Object> pending = new HashMap<String, Object>(collection);
                pending.put("cmds", heldBack);
                monitor.pendingCommands.add(pending);
                Logger.info(TAG, heldBack.size() + " command(s) wait until the cached boot app is done.");
            }
        }
        performCommands(commands, webView);
    }

    /**
     * Runs each {"c": name, "p": params} in order; a command that cannot run is reported and the
     * rest still run.
     */
    public void performCommands(List<?> commands, SGWebView webView)
    {
        for (Object command : commands) {
            // A command that is not a map, or whose "c" is not a string, is reported and skipped.
            if (!(command instanceof Map) || !(((Map) command).get("c") instanceof String)) {
                reportError(String.format("%s: invalid command: %s", TAG, command));
                continue;
            }
            Map map = (Map) command;
            Object params = map.get("p");
            // A missing or non-map "p" becomes an empty map, so the spec check then reports any
            // required parameter as missing.
            performCommand((String) map.get("c"),
                    params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>(), webView);
        }
    }

    /**
     * Runs the commands on the main thread after delay seconds.
     */
    public void performCommandsAfterDelay(final SGWebView webView, final List<Map<String, Object>> commands, Double delay)
    {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                performCommands(commands, webView);
            }
        }, (long) (delay * 1000));
    }

    private void performCommand(String name, Map<String, Object> params, SGWebView webView)
    {
        Method method;
        Method specMethod;
        try {
            // Both NAME and NAME_spec must be public; without a spec method the command counts as
            // unknown.
            method = getClass().getMethod(name, String.class, Map.class, SGWebView.class);
            specMethod = getClass().getMethod(name + "_spec", String.class);
        } catch (NoSuchMethodException e) {
            reportError(String.format("%s: unknown command '%s'", TAG, name));
            return;
        }
        try {
            Object spec = specMethod.invoke(this, name);
            // A spec that is not a map skips the check.
            String problem = spec instanceof Map ? checkParameters((Map) spec, params) : null;
            if (problem != null) {
                reportError(String.format("%s: invalid parameters for command '%s': %s", TAG, name, problem));
                return;
            }
            Logger.debug(TAG, "perform command: " + name + " " + params);
            method.invoke(this, name, params, webView);
        } catch (IllegalAccessException e) {
            reportError(String.format("%s: command '%s' failed: %s", TAG, name, e));
        } catch (InvocationTargetException e) {
            // The command's own exception is unwrapped so the log and the report show it rather
            // than the reflection wrapper.
            Logger.error(TAG, "command '" + name + "' failed", e.getCause());
            reportError(String.format("%s: command '%s' failed: %s", TAG, name, e.getCause()));
        }
    }

    /**
     * Returns null when params fit the spec, else what is wrong.
     */
    static String checkParameters(Map<?, ?> spec, Map<?, ?> params)
    {
        // Parameters not named in the spec are never looked at. The first problem found is
        // returned.
        for (Map.Entry<?, ?> entry : spec.entrySet()) {
            String key = (String) entry.getKey();
            boolean optional = key.startsWith("+");
            // The prefix is stripped before the lookup, so "+result" reads params "result". A "!"
            // key is required like a plain key, and its type comes from the spec value.
            String name = optional || key.startsWith("!") ? key.substring(1) : key;
            Object value = params.get(name);
            // A key that is present with a null value counts as absent.
            if (value == null) {
                if (!optional) {
                    return "missing required parameter '" + name + "'";
                }
                continue;
            }
            String problem = checkValue(name, entry.getValue(), value);
            if (problem != null) {
                return problem;
            }
        }
        return null;
    }

    private static String checkValue(String name, Object type, Object value)
    {
        // isInstance lets subclasses of the expected type pass.
        if (type instanceof Class) {
            return ((Class) type).isInstance(value) ? null
                    : "parameter '" + name + "' must be " + ((Class) type).getSimpleName();
        }
        if (type instanceof Map) {
            return value instanceof Map ? checkParameters((Map) type, (Map) value)
                    : "parameter '" + name + "' must be Map";
        }
        if (type instanceof List) {
            if (!(value instanceof List)) {
                return "parameter '" + name + "' must be List";
            }
            // Only the first spec element describes the list elements. An empty spec list accepts
            // any list.
            if (!((List) type).isEmpty()) {
                for (Object item : (List) value) {
                    String problem = checkValue(name, ((List) type).get(0), item);
                    if (problem != null) {
                        return problem;
                    }
                }
            }
        }
        // A spec value of any other kind accepts every value.
        return null;
    }

    /**
     * The cached boot app session of the current activity, if any.
     */
    private static ResourceMonitor getShadowMonitor()
    {
        // This is null when there is no current activity or controller, which turns the shadow
        // filtering off.
        SGActivityAbstract activity = AppContext.currentActivity != null ? AppContext.getActivity() : null;
        return activity != null && activity.appController != null ? activity.appController.getShadowSession() : null;
    }

    private static void reportError(String message)
    {
        Logger.warn(TAG, message);
        SGErrorHandler errorHandler = AppContext.getActivity();
        errorHandler.reportError(message);
    }
}
