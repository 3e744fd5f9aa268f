package kd.fi.er.model;

import java.util.Map;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;

/**
 * A page to open: form id, caption and form type ("1" a PC form, "5" a mobile form, "6" a mobile
 * bill), whether its close comes back to the opener, and its custom params. Dialogs that let the
 * user pick a page return one of these as their data.
 */
public class FormModel {
    private final String formId;
    private final String formName;
    private final String formType;
    private final boolean callBack;
    private final Map<String, Object> customParam;
    private ShowType showType;
    private FormShowParameter formShowParameter;

    public FormModel(String formId, String formName, String formType) {
        this(formId, formName, formType, false);
    }

    public FormModel(String formId, String formName, String formType, boolean callBack) {
        this(formId, formName, formType, callBack, null);
    }

    public FormModel(String formId, String formName, String formType, boolean callBack, Map<String, Object> customParam) {
        this.formId = formId;
        this.formName = formName;
        this.formType = formType;
        this.callBack = callBack;
        this.customParam = customParam;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getFormId() {
        return formId;
    }

    public boolean getCallBack() {
        return callBack;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /**
     * Built on the first call and the same object after, so what a caller sets on it (app id, close
     * callback) reaches the page when it opens. It shares the model's custom params.
     */
    public FormShowParameter getFormShowParameter() {
        if (formShowParameter == null) {
            formShowParameter = "6".equals(formType) ? new MobileBillShowParameter()
                    : "5".equals(formType) ? new MobileFormShowParameter() : new FormShowParameter();
            formShowParameter.setFormId(formId);
            formShowParameter.setCaption(formName);
            boolean mobile = "5".equals(formType) || "6".equals(formType);
            formShowParameter.getOpenStyle().setShowType(showType != null ? showType : mobile ? ShowType.Floating : ShowType.MainNewTabPage);
            if (customParam != null) {
                formShowParameter.setCustomParams(customParam);
            }
        }
        return formShowParameter;
    }
}
