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
        TripReimburseOpenType type = TripReimburseOpenType.getTripReimburseOpenType(reimburseType(ids));
        if (mobile) {
            return type.getMobFormId();
        }
        return type == TripReimburseOpenType.GRID ? "er_tripreimburse_cardgrid" : "er_tripreimbursebill";
    }

    /** Records the bills' type on them. */
    public static void setTripReqBillReimType(List<Long> ids) {
        String type = reimburseType(ids);
        for (DynamicObject bill : BusinessDataServiceHelper.load(REQ_ENTITY, "reimbursetype", idFilter(ids))) {
            bill.set("reimbursetype", type);
            BusinessDataServiceHelper.save(bill);
        }
    }

    private static String reimburseType(List<Long> ids) {
        for (DynamicObject bill : BusinessDataServiceHelper.load(REQ_ENTITY, "reimbursetype,company", idFilter(ids))) {
            String recorded = bill.getString("reimbursetype");
            return recorded != null ? recorded : SystemParamterUtil.getTripReimburseType((Long) ErCommonUtils.getPk(bill.getDynamicObject("company")));
        }
        return null;
    }

    private static QFilter[] idFilter(List<Long> ids) {
        return new QFilter[]{new QFilter("id", "in", ids)};
    }
}
