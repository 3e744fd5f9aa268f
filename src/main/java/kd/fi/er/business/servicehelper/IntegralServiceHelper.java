package kd.fi.er.business.servicehelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/** Low-carbon scores: a row per user in er_integral (user, yearscore), and the log er_integrallog (user, type). */
public class IntegralServiceHelper {
    private static final String SCORE = "er_integral";
    private static final String LOG = "er_integrallog";
    private static final String FIRST_ENTER = "firstenter";

    /** How many first-entry records the user has; 0 on the first entry. */
    public static int isFirstEnterApp(Long userId) {
        return QueryServiceHelper.query(LOG, "id", new QFilter[]{userFilter(userId), new QFilter("type", "=", FIRST_ENTER)}).size();
    }

    /** Adds the score to the user's yearly score (subtracts it with deduct; starts the year over with newYear). */
    public static void insertUserScore(Long userId, int score, boolean deduct, boolean newYear) {
        DynamicObject row = QueryServiceHelper.queryOne(SCORE, "id,yearscore", new QFilter[]{userFilter(userId)});
        DynamicObject saved = BusinessDataServiceHelper.newDynamicObject(SCORE);
        saved.set("id", row == null ? null : row.get("id"));
        saved.set("user", userId);
        long before = row == null || newYear ? 0L : row.getLong("yearscore");
        saved.set("yearscore", before + (deduct ? -score : score));
        BusinessDataServiceHelper.save(saved);
    }

    public static void insertFirstEnterIntegralRescord(Long userId) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject(LOG);
        log.set("user", userId);
        log.set("type", FIRST_ENTER);
        BusinessDataServiceHelper.save(log);
    }

    /** The score rows (user, yearscore, avatar) of the users and the current user, highest yearly score first. */
    public static DynamicObjectCollection getPraiseUserDataSet(List<Long> userIds, Long curUserId) throws SQLException {
        List<Long> ids = new ArrayList<>(userIds);
        ids.add(curUserId);
        DynamicObjectCollection rows = QueryServiceHelper.query(SCORE, "user,yearscore", new QFilter[]{new QFilter("user", "in", ids)}, "yearscore desc");
        for (DynamicObject row : rows) {
            DynamicObject user = QueryServiceHelper.queryOne("bos_user", "avatar", new QFilter[]{new QFilter("id", "=", row.get("user"))});
            row.set("avatar", user == null ? null : user.get("avatar"));
        }
        return rows;
    }

    /** How many score rows the user has. */
    public static int ishaveMyId(Long userId) {
        return QueryServiceHelper.query(SCORE, "id", new QFilter[]{userFilter(userId)}).size();
    }

    public static DynamicObject getMyScoreList(Long userId) {
        return QueryServiceHelper.queryOne(SCORE, "user,yearscore", new QFilter[]{userFilter(userId)});
    }

    private static QFilter userFilter(Long userId) {
        return new QFilter("user", "=", userId);
    }
}
