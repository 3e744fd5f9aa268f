package kd.fi.er.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseCurrencyServiceHelper {
    /** The org's base currency (sign, amtprecision), from the org's "basecurrency"; null when none. */
    public static DynamicObject getBaseCurrencyObject(Long orgId) {
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "basecurrency", new QFilter[]{new QFilter("id", "=", orgId)});
        return org == null ? null : org.getDynamicObject("basecurrency");
    }
}
