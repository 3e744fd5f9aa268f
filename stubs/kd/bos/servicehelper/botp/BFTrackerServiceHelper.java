/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.servicehelper.botp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.runner.Host;

/**
 * Source-to-target bill links, from the store's "botp_link" rows (sourceentity, sourceid, targetentity, targetid).
 * A link's source matches through the store that keeps its rows, so a form extending another shares its links.
 */
public class BFTrackerServiceHelper {
    public static Map<String, HashSet<Long>> findTargetBills(String sourceEntity, Long[] sourceIds) {
        Map<String, HashSet<Long>> targets = new HashMap<>();
        String sourceStore = Host.storeOf(sourceEntity);
        for (DynamicObject link : Host.select("botp_link", new QFilter[]{new QFilter("sourceid", "in", sourceIds)}, null)) {
            if (Host.storeOf(link.getString("sourceentity")).equals(sourceStore)) {
                targets.computeIfAbsent(link.getString("targetentity"), k -> new HashSet<>()).add(link.getLong("targetid"));
            }
        }
        return targets;
    }
}
