package kd.fi.er.business.trip.util;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TripCommonUtil {
    /** Whether the user is in charge of an org: the "manager" of a bos_org row. */
    public static boolean isCurrentUserLeader(Long userId) {
        return QueryServiceHelper.exists("bos_org", new QFilter[]{new QFilter("manager.id", "=", userId)});
    }
}
