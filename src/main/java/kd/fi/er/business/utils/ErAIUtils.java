package kd.fi.er.business.utils;

import kd.bos.license.api.LicenseCheckResult;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.fi.er.business.servicehelper.CommonServiceHelper;

public class ErAIUtils {
    /** Whether the current user holds the expense AI licence, asked of the licence service. */
    public static LicenseCheckResult hasErAILicense() {
        return LicenseServiceHelper.check(CommonServiceHelper.getCurrentUserID(), "er_ai");
    }
}
