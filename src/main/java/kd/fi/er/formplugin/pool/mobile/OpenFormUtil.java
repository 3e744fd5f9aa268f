/*
 * Builds a new mobile form show parameter on each call and opens it on the caller's view; nothing
 * is kept between calls, so each opening sets its form, caption and show type anew.
 */
package kd.fi.er.formplugin.pool.mobile;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;

public class OpenFormUtil {
    /** Opens a mobile form; custom params and the close callback only when given. */
    public static void openMobileFormPage(IFormView view, String caption, String formId, ShowType showType,
            Map<String, Object> customParams, CloseCallBack closeCallBack) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(showType);
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        // Without a callback the opener gets no close event back from this form.
        if (closeCallBack != null) {
            parameter.setCloseCallBack(closeCallBack);
        }
        view.showForm(parameter);
    }
}
