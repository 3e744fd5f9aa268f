package kd.fi.er.formplugin.mobile.amount.query;

import kd.fi.er.business.utils.ErStdConfig;

public class AmountQueryAndReimburseForMobUtils {
    /** Whether the mobile amount-query tile shows: config "mobile.amountquery.show". */
    public static boolean isCanShowAmtQuery() {
        return ErStdConfig.getBoolean("mobile.amountquery.show");
    }
}
