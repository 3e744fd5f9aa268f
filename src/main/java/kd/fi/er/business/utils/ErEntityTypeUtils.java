package kd.fi.er.business.utils;

import kd.bos.form.FormMetadataCache;

public class ErEntityTypeUtils {
    /** Whether the entity is a trip request other than er_tripreqbill: a form that extends er_tripreqbill. */
    public static boolean isTripReqBillInter(String entityId) {
        return entityId != null && "er_tripreqbill".equals(FormMetadataCache.getFormConfig(entityId).getParent());
    }
}
