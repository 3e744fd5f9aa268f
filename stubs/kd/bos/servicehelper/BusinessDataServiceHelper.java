/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.runner.Host;

/** Whole rows of the data store, loaded as copies and written back by save. */
public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
        return Host.select(entity, filters, null).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String selectProperties) {
        DynamicObject[] rows = load(entity, selectProperties, new QFilter[]{new QFilter("id", "=", pk)});
        return rows.length == 0 ? null : rows[0];
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }

    public static void save(DynamicObject... rows) {
        for (DynamicObject row : rows) {
            Host.save(row);
        }
    }
}
