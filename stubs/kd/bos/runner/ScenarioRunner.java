/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.runner;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Tab;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.AbstractListView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/**
 * The start: reads a JSON scenario (see README), loads its data, opens the form with its plug-in,
 * plays the user's steps and prints what the view did.
 */
public final class ScenarioRunner {
    private ScenarioRunner() {
    }

    public static void main(String[] args) throws Exception {
        run(Files.readString(Path.of(args[0])));
    }

    public static List<String> run(String json) throws Exception {
        JSONObject scenario = JSON.parseObject(json);
        Host.reset(scenario);
        JSONObject form = scenario.getJSONObject("form");
        AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(form.getString("plugin")).getConstructor().newInstance();
        boolean mobile = form.getBooleanValue("mobile");
        boolean list = form.getBooleanValue("list");
        FormShowParameter parameter = list ? (mobile ? new MobileListShowParameter() : new ListShowParameter())
                : (mobile ? new MobileFormShowParameter() : new FormShowParameter());
        parameter.setFormId(form.getString("formId"));
        parameter.setAppId(form.getString("appId"));
        parameter.setCaption(form.getString("caption"));
        if (form.containsKey("customParams")) {
            parameter.setCustomParams(new HashMap<>(form.getJSONObject("customParams")));
        }
        Set<String> failOperations = new HashSet<>(strings(scenario.getJSONArray("failOperations")));
        FormView view;
        if (list) {
            ((ListShowParameter) parameter).setBillFormId(form.getString("billFormId"));
            view = new ListView((ListShowParameter) parameter, (AbstractListPlugin) plugin, failOperations,
                    () -> filters(form.getJSONArray("filters")), () -> filter(form.getJSONObject("specialDataPermFilter")),
                    strings(form.getJSONArray("filterColumns")));
        } else {
            view = new FormView(parameter, plugin, failOperations);
        }
        view.open();
        JSONArray steps = scenario.getJSONArray("steps");
        for (int i = 0; steps != null && i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            Host.print("> " + step.toJSONString());
            play(view, step);
        }
        return Host.out;
    }

    private static void play(FormView view, JSONObject step) throws Exception {
        if (step.containsKey("click")) {
            view.getControl(step.getString("click")).click();
        } else if (step.containsKey("item")) {
            view.itemClick(step.getString("item"), step.containsKey("operation") ? step.getString("operation") : step.getString("item"));
        } else if (step.containsKey("operation")) {
            view.invokeOperation(step.getString("operation"));
        } else if (step.containsKey("select")) {
            ((AbstractListView) view).select((List<Object>) Host.value(null, step.getJSONArray("select")));
        } else if (step.containsKey("openRow")) {
            ((AbstractListView) view).openRow(Host.value(null, step.get("openRow")));
        } else if (step.containsKey("contextMenu")) {
            ((AbstractListView) view).contextMenuClick(step.getString("contextMenu"));
        } else if (step.containsKey("tab")) {
            ((Tab) view.getControl("tabap")).select(step.getString("tab"));
        } else if (step.containsKey("close")) {
            view.closeChild(step.getString("close"), returnData(step));
        } else if (step.containsKey("confirm")) {
            view.answerConfirm(MessageBoxResult.valueOf(step.getString("confirm")));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** "returnData" as is; with "type", a bean of that class, or built by its constructor from an array of arguments. */
    private static Object returnData(JSONObject step) throws Exception {
        Object data = step.get("returnData");
        if (data == null || !step.containsKey("type")) {
            return data;
        }
        Class<?> type = Class.forName(step.getString("type"));
        if (data instanceof JSONObject) {
            return ((JSONObject) data).toJavaObject(type);
        }
        List<Object> args = ((JSONArray) data).stream().map(a -> a instanceof Integer ? Long.valueOf((Integer) a) : a).collect(Collectors.toList());
        for (Constructor<?> constructor : type.getConstructors()) {
            if (constructor.getParameterCount() == args.size()) {
                try {
                    return constructor.newInstance(args.toArray());
                } catch (IllegalArgumentException wrongTypes) {
                    // another constructor with as many parameters may fit
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + type.getName() + " takes " + data);
    }

    private static List<String> strings(JSONArray array) {
        return array == null ? List.of() : array.toJavaList(String.class);
    }

    private static List<QFilter> filters(JSONArray array) {
        List<QFilter> filters = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            filters.add(filter(array.getJSONObject(i)));
        }
        return filters;
    }

    /** {"property", "cp", "value", "and": [filters], "or": [filters]}. */
    private static QFilter filter(JSONObject json) {
        if (json == null) {
            return null;
        }
        QFilter filter = new QFilter(json.getString("property"), json.getString("cp"), Host.value(null, json.get("value")));
        filters(json.getJSONArray("and")).forEach(filter::and);
        filters(json.getJSONArray("or")).forEach(filter::or);
        return filter;
    }
}
