/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.servicehelper.user;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.runner.Host;

/** Users from the store's "bos_user" rows (id, org, company, avatar). */
public class UserServiceHelper {
    public static long getUserMainOrgId(Long userId) {
        return Host.select("bos_user", new QFilter[]{new QFilter("id", "=", userId)}, null).stream()
                .map(u -> u.get("org")).map(o -> o instanceof DynamicObject ? ((DynamicObject) o).getPkValue() : o)
                .mapToLong(o -> ((Number) o).longValue()).findFirst().orElse(0L);
    }

    public static List<Long> getAllUsersOfOrg(List<Long> orgIds, boolean includeSub) {
        return Host.select("bos_user", new QFilter[]{new QFilter("org.id", "in", orgIds)}, null).stream()
                .map(u -> u.getLong("id")).collect(Collectors.toList());
    }
}
