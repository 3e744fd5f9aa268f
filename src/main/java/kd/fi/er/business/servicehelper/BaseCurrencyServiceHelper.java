package kd.fi.er.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BaseCurrencyServiceHelper {
    /** The org's base currency (sign, amtprecision), from the org's "basecurrency"; null when none. */
    public static DynamicObject getBaseCurrencyObject(Long orgId) {
        DynamicObject org = BusinessDataServiceHelper.loadSingleFromCache(orgId, "bos_org", "basecurrency");
        return org == null ? null : org.getDynamicObject("basecurrency");
    }
}
