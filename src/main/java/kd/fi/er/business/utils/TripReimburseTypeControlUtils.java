package kd.fi.er.business.utils;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.er.common.model.trip.TripReimburseOpenType;

/**
 * The reimbursement type (card or grid) of trip requests: recorded on the request bills as
 * "reimbursetype" once they are pushed, before that their company's parameter.
 */
public class TripReimburseTypeControlUtils {
    private static final String REQ_ENTITY = "er_tripreqbill";

    /** True when the selected bills' companies differ. */
    public static boolean companyIsSame(List<Long> ids, String reqFormId) {
        return QueryServiceHelper.query(reqFormId, "company.id", idFilter(ids)).stream().map(r -> r.get("company.id")).distinct().count() > 1;
    }

    /** The reimbursement form for the bills' type; with mobile, its mobile form. */
    public static String getTripReqBillReimType(List<Long> ids, boolean mobile) {
        TripReimburseOpenType type = TripReimburseOpenType.getTripReimburseOpenType(reimburseType(load(ids)));
        if (mobile) {
            return type.getMobFormId();
        }
        return type == TripReimburseOpenType.GRID ? "er_tripreimburse_cardgrid" : "er_tripreimbursebill";
    }

    /** Records the bills' type on them. */
    public static void setTripReqBillReimType(List<Long> ids) {
        DynamicObject[] bills = load(ids);
        String type = reimburseType(bills);
        for (DynamicObject bill : bills) {
            bill.set("reimbursetype", type);
            BusinessDataServiceHelper.save(bill);
        }
    }

    private static DynamicObject[] load(List<Long> ids) {
        return BusinessDataServiceHelper.load(REQ_ENTITY, "reimbursetype,company", idFilter(ids));
    }

    /** The type recorded on the first bill, else its company's. */
    private static String reimburseType(DynamicObject[] bills) {
        if (bills.length == 0) {
            return null;
        }
        String recorded = bills[0].getString("reimbursetype");
        return recorded != null ? recorded : SystemParamterUtil.getTripReimburseType((Long) ErCommonUtils.getPk(bills[0].getDynamicObject("company")));
    }

    private static QFilter[] idFilter(List<Long> ids) {
        return new QFilter[]{new QFilter("id", "in", ids)};
    }
}
