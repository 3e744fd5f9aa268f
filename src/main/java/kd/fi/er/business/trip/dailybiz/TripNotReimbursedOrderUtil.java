package kd.fi.er.business.trip.dailybiz;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Trip orders (er_triporder: tripreqid, reimbursed) that no reimbursement used yet. */
public class TripNotReimbursedOrderUtil {
    /** A warning naming the requests that have such orders; empty when none has. */
    public static String getNotUsedOrderWarningStrByReq(List<Object> reqBills) {
        String billnos = reqBills.stream().map(b -> (DynamicObject) b)
                .filter(b -> QueryServiceHelper.exists("er_triporder", new QFilter[]{
                        new QFilter("tripreqid", "=", b.getPkValue()), new QFilter("reimbursed", "!=", true)}))
                .map(b -> b.getString("billno")).collect(Collectors.joining(","));
        return billnos.isEmpty() ? "" : String.format(ResManager.loadKDString("出差申请单“%s”存在未报销的差旅订单，请先在报销单中使用。",
                "TripNotReimbursedOrderUtil_0", "fi-er-business"), billnos);
    }
}
