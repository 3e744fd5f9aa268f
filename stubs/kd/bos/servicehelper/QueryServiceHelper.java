/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.runner.Host;

/** Queries of the data store: each result row holds the selected fields, by their path; a reference as its id. */
public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return query(entity, selectFields, filters, null);
    }

    /**
     * This stub filters and sorts copies of rows held in memory by Host, unlike the platform,
     * which runs the query against its database.
     */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : Host.select(entity, filters, orderBy)) {
            DynamicObject picked = new DynamicObject(entity);
            for (String field : selectFields.split(",")) {
                field = field.trim();
                Object value = row;
                for (String part : field.split("\\.")) {
                    value = value instanceof DynamicObject ? ((DynamicObject) value).get(part) : null;
                }
                picked.set(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            result.add(picked);
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !Host.select(entity, filters, null).isEmpty();
    }
}
