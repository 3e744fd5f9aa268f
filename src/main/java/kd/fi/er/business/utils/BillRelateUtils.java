package kd.fi.er.business.utils;

import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;

/** The reimbursement bills that follow a trip request. */
public class BillRelateUtils {
    private static final String[] REIMBURSE_ENTITIES = {"er_tripreimbursebill", "er_tripreimburse_cardgrid"};

    /** True, with a tip naming the request, when a reimbursement already follows it. */
    public static boolean existReimburse(DynamicObject reqBill, IFormView view) {
        if (getExistReimburseBills(reqBill.getPkValue()).isEmpty()) {
            return false;
        }
        view.showTipNotification(String.format(ResManager.loadKDString("出差申请单“%s”已经生成了差旅报销单，不能再次生成。",
                "BillRelateUtils_0", "fi-er-business"), reqBill.getString("billno")));
        return true;
    }

    /** The reimbursement bills (id, billno, billstatus) that follow the trip request. */
    public static DynamicObjectCollection getExistReimburseBills(Object reqPk) {
        Map<String, HashSet<Long>> targets = BFTrackerServiceHelper.findTargetBills("er_tripreqbill", new Long[]{(Long) reqPk});
        DynamicObjectCollection bills = new DynamicObjectCollection();
        for (String entity : REIMBURSE_ENTITIES) {
            if (targets.containsKey(entity)) {
                bills.addAll(QueryServiceHelper.query(entity, "id,billno,billstatus", new QFilter[]{new QFilter("id", "in", targets.get(entity))}));
            }
        }
        return bills;
    }
}
