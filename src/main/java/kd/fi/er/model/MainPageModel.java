/*
 * Immutable holder for a home page entry's form id, name, type and callback flag; all four fields
 * are set once in the constructor and only read through getters.
 */
package kd.fi.er.model;

/** A home page entry: the form it opens and whether the form's close comes back. */
public class MainPageModel {
    private final String formId;
    private final String formName;
    private final String formType;
    private final Boolean callBack;

    /**
     * Defaults the callback flag to false; the four-argument constructor can also pass null,
     * because the flag is a boxed Boolean.
     */
    public MainPageModel(String formId, String formName, String formType) {
        this(formId, formName, formType, false);
    }

    public MainPageModel(String formId, String formName, String formType, Boolean callBack) {
        this.formId = formId;
        this.formName = formName;
        this.formType = formType;
        this.callBack = callBack;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    public String getFormType() {
        return formType;
    }

    public Boolean getCallBack() {
        return callBack;
    }
}
