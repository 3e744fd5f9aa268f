/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.runner.Host;

/** Orgs from the store's "bos_org" rows (id, parent). */
public class OrgUnitServiceHelper {
    /** The orgs under the given ones down to the given depth, the given ones first when includeSelf. */
    public static List<Long> getSubOrgLimitLevel(List<Long> orgIds, int level, boolean includeSelf) {
        List<Long> result = new ArrayList<>(includeSelf ? orgIds : List.of());
        List<Long> current = orgIds;
        for (int depth = 0; depth < level && !current.isEmpty(); depth++) {
            List<Long> next = new ArrayList<>();
            for (DynamicObject org : Host.select("bos_org", new QFilter[]{new QFilter("parent.id", "in", current)}, null)) {
                next.add(org.getLong("id"));
            }
            result.addAll(next);
            current = next;
        }
        return result;
    }
}
