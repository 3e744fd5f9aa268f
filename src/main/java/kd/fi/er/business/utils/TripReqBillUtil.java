package kd.fi.er.business.utils;

import java.util.List;

import kd.bos.form.FormMetadataCache;
import kd.bos.metadata.form.ControlAp;

public class TripReqBillUtil {
    /** The controls of the form, from its metadata. */
    public static List<ControlAp<?>> getMetaItems(String formId) {
        return FormMetadataCache.getControlAps(formId);
    }

    /** Whether one of the controls has the key. */
    public static Boolean judgeIsExistProp(List<ControlAp<?>> items, String key) {
        return items.stream().anyMatch(item -> key.equals(item.getKey()));
    }
}
