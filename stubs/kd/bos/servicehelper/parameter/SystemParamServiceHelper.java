/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.servicehelper.parameter;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.runner.Host;

/** App parameters per org, from the store's "bos_appparam" rows (org, key, value). */
public class SystemParamServiceHelper {
    public static Object getAppParameter(Long orgId, String key) {
        List<DynamicObject> rows = Host.select("bos_appparam",
                new QFilter[]{new QFilter("org", "=", orgId), new QFilter("key", "=", key)}, null);
        return rows.isEmpty() ? null : rows.get(0).get("value");
    }
}
