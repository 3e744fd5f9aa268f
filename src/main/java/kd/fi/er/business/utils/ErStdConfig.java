package kd.fi.er.business.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Flags of the expense configuration: rows of er_stdconfig (key, value), on when value is true or 1. */
public class ErStdConfig {
    private static final String ENTITY = "er_stdconfig";

    public static boolean getBoolean(String key) {
        return getBoolean(ENTITY, key);
    }

    /** Reads a flag from a key/value configuration entity. */
    public static boolean getBoolean(String entity, String key) {
        DynamicObject row = QueryServiceHelper.queryOne(entity, "value", new QFilter[]{new QFilter("key", "=", key)});
        return row != null && row.getBoolean("value");
    }

    /** Whether mobile lists open in the generic bos_moblist template. */
    public static boolean isUseMobListNewTemplate() {
        return getBoolean("mobile.list.newtemplate");
    }

    /** Whether trip reimbursements on mobile use the grid bill. */
    public static boolean isEnableGridStyleInTripReimMob() {
        return getBoolean("tripreimburse.mobile.gridstyle");
    }
}
