package kd.fi.er.business.utils;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.er.business.servicehelper.CommonServiceHelper;

/** The expense app's parameters of an org (company). */
public class SystemParamterUtil {
    /** Parameter "tripreimbursetype" of a company: "card" or "grid". */
    private static final String TRIP_REIMBURSE_TYPE = "tripreimbursetype";

    /** An integer loan-check parameter of the company; 0 when not set. */
    public static int getloancheckparam(Long companyId, String key) {
        Object value = SystemParamServiceHelper.getAppParameter(companyId, key);
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    /** The trip reimbursement type of the company. */
    public static String getTripReimburseType(Long companyId) {
        Object value = SystemParamServiceHelper.getAppParameter(companyId, TRIP_REIMBURSE_TYPE);
        return value == null ? null : value.toString();
    }

    /** The trip reimbursement type of the current user's company. */
    public static String getTripReimburseTypeByCurrentUser() {
        return getTripReimburseType(CommonServiceHelper.getCompanyIdByUserId(CommonServiceHelper.getCurrentUserID()));
    }

    /** Whether the company's users get the little-K assistant: parameter "uselittlekapp". */
    public static boolean isUseLittleKApp(Long companyId) {
        Object value = SystemParamServiceHelper.getAppParameter(companyId, "uselittlekapp");
        return Boolean.parseBoolean(String.valueOf(value));
    }
}
