package kd.fi.er.business.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class ErCommonUtils {
    /** The primary key of the object; null for no object. */
    public static Object getPk(DynamicObject object) {
        return object == null ? null : object.getPkValue();
    }
}
