/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.form.ControlAp;
import kd.bos.orm.query.QFilter;
import kd.bos.runner.Host;

/**
 * Form metadata from the store's "bos_formmeta" rows (id, caption, mobile, parent, controls: [keys]).
 * A form with no row has its id for caption and no controls.
 */
public class FormMetadataCache {
    private static DynamicObject meta(String formId) {
        List<DynamicObject> rows = Host.select("bos_formmeta", new QFilter[]{new QFilter("id", "=", formId)}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static FormConfig getFormConfig(String formId) {
        DynamicObject meta = meta(formId);
        return meta == null ? new FormConfig(formId, false, null)
                : new FormConfig(meta.getString("caption"), meta.getBoolean("mobile"), meta.getString("parent"));
    }

    public static List<ControlAp<?>> getControlAps(String formId) {
        List<ControlAp<?>> items = new ArrayList<>();
        DynamicObject meta = meta(formId);
        if (meta != null && meta.get("controls") != null) {
            ((List<?>) meta.get("controls")).forEach(key -> items.add(new ControlAp<>((String) key)));
        }
        return items;
    }
}
