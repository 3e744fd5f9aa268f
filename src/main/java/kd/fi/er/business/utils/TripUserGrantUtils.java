package kd.fi.er.business.utils;

import kd.bos.form.IFormView;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.fi.er.business.servicehelper.CommonServiceHelper;

public class TripUserGrantUtils {
    /** Whether the current user is granted the trip service of the app, with the refusal shown as a tip when asked. */
    public static boolean checkServerAuth(IFormView view, String appNumber, boolean showTip) {
        LicenseCheckResult result = LicenseServiceHelper.check(CommonServiceHelper.getCurrentUserID(), "er_tripservice" + appNumber);
        if (!result.getHasLicense() && showTip) {
            view.showTipNotification(result.getMsg());
        }
        return result.getHasLicense();
    }
}
