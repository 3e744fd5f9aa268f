/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.runner.Host;

/** What a page is opened with; printed as one line when shown. */
public class FormShowParameter {
    private final String pageId = "page" + ++Host.pages;
    private final OpenStyle openStyle = new OpenStyle();
    private String formId;
    private String caption;
    private String appId;
    private Map<String, Object> customParams = new HashMap<>();
    private CloseCallBack closeCallBack;

    /** Builds the parameter for params "formId": a mobile one when the form's metadata says mobile. */
    public static FormShowParameter createFormShowParameter(Map<String, Object> params) {
        String formId = (String) params.get("formId");
        FormShowParameter parameter = FormMetadataCache.getFormConfig(formId).isMobile() ? new MobileFormShowParameter() : new FormShowParameter();
        parameter.setFormId(formId);
        return parameter;
    }

    public String getPageId() {
        return pageId;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public FormConfig getFormConfig() {
        return FormMetadataCache.getFormConfig(formId);
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    /** The extra fields of the kind of parameter, for printing. */
    protected String more() {
        return "";
    }

    @Override
    public String toString() {
        return formId + more() + (appId == null ? "" : " appId=" + appId) + (caption == null ? "" : " caption=" + caption)
                + (openStyle.getShowType() == null ? "" : " showType=" + openStyle.getShowType())
                + (customParams == null || customParams.isEmpty() ? "" : " customParams=" + new TreeMap<>(customParams))
                + (closeCallBack == null ? "" : " callback=" + closeCallBack.getActionId());
    }
}
