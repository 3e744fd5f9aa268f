package kd.fi.er.common;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.er.model.FormModel;

/** Opens a page on a plug-in's view; with the callback flag its close comes back under the form id. */
public class ShowPageUtils {
    public static void showPage(FormModel formModel, AbstractFormPlugin plugin) {
        FormShowParameter parameter = formModel.getFormShowParameter();
        if (formModel.getCallBack()) {
            parameter.setCloseCallBack(new CloseCallBack(plugin, formModel.getFormId()));
        }
        plugin.getView().showForm(parameter);
    }

    /** The map holds formId, formName, formType, customParam and needCallBack. */
    public static void showPage(Map<String, Object> paramMap, AbstractFormPlugin plugin) {
        showPage(new FormModel((String) paramMap.get("formId"), (String) paramMap.get("formName"), (String) paramMap.get("formType"),
                Boolean.TRUE.equals(paramMap.get("needCallBack")), (Map<String, Object>) paramMap.get("customParam")), plugin);
    }
}
