/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form;

/** Whom a closing page reports to: a plug-in instance, or a class by name, with an action id. */
public class CloseCallBack {
    private final Object plugin;
    private final String className;
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this(plugin, plugin.getClass().getName(), actionId);
    }

    public CloseCallBack(String className, String actionId) {
        this(null, className, actionId);
    }

    private CloseCallBack(Object plugin, String className, String actionId) {
        this.plugin = plugin;
        this.className = className;
        this.actionId = actionId;
    }

    public Object getPlugin() {
        return plugin;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }
}
