package kd.fi.er.business.utils;

import kd.fi.er.business.servicehelper.CommonServiceHelper;

public class TripReimOpenTypeUtils {
    /** The open type ("card" or "grid") of the company: the chosen one, else the one before, else the user's. */
    public static String getTripReimburseOpenType(Long oldCompanyId, Long companyId, Long userId) {
        Long company = companyId != null ? companyId : oldCompanyId != null ? oldCompanyId : CommonServiceHelper.getCompanyIdByUserId(userId);
        return SystemParamterUtil.getTripReimburseType(company);
    }
}
