package kd.fi.er.business.servicehelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.er.business.utils.BillRelateUtils;

/** The current user and the figures of the home pages' pending panels. */
public class CommonServiceHelper {
    public static Long getCurrentUserID() {
        return Long.valueOf(RequestContext.get().getUserId());
    }

    public static Long getCompanyIdByUserId(Long userId) {
        DynamicObject user = QueryServiceHelper.queryOne("bos_user", "company.id", new QFilter[]{new QFilter("id", "=", userId)});
        return user == null ? null : (Long) user.get("company.id");
    }

    /** The user's "org"; null when the user is unknown. */
    public static Map<String, Object> getUserMap(Long userId) {
        DynamicObject user = BusinessDataServiceHelper.loadSingleFromCache(userId, "bos_user", "org");
        if (user == null) {
            return null;
        }
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("org", user.getDynamicObject("org"));
        return userMap;
    }

    /** "tripNotReimburseCount": the user's approved trip requests that no reimbursement follows. */
    public static Map<String, Object> getNotReimburseCountUsedByEmPage(Long userId) {
        long count = QueryServiceHelper.query("er_tripreqbill", "id", applierFilter(userId, "E")).stream()
                .filter(r -> BillRelateUtils.getExistReimburseBills(r.get("id")).isEmpty()).count();
        Map<String, Object> countMap = new HashMap<>();
        countMap.put("tripNotReimburseCount", (int) count);
        return countMap;
    }

    /** The user's loan balance not repaid: balanceamount of the user's loans. */
    public static BigDecimal getTripReimburseOutStandingAmount(Long userId) {
        return sum("er_dailyloanbill", "balanceamount", applierFilter(userId, null));
    }

    /** What the user's approved daily reimbursements still have to pay: their notpayamount. */
    public static BigDecimal getReceivableInDailyReimburse(Long userId) {
        return sum("er_dailyreimbursebill", "notpayamount", applierFilter(userId, "E"));
    }

    private static QFilter[] applierFilter(Long userId, String billStatus) {
        return new QFilter[]{new QFilter("applier.id", "=", userId), billStatus == null ? null : new QFilter("billstatus", "=", billStatus)};
    }

    private static BigDecimal sum(String entity, String field, QFilter[] filters) {
        return QueryServiceHelper.query(entity, field, filters).stream().map(r -> r.getBigDecimal(field)).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
