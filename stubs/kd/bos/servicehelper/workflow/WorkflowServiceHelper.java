/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.runner.Host;

/** Process instances from the store's "wf_processinstance" rows (id, businesskey, approvers: [user ids]). */
public class WorkflowServiceHelper {
    private static DynamicObject instance(String businessKey) {
        List<DynamicObject> rows = Host.select("wf_processinstance", new QFilter[]{new QFilter("businesskey", "=", businessKey)}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static Long getProcessInstanceIdByBusinessKey(String businessKey) {
        DynamicObject instance = instance(businessKey);
        return instance == null ? null : instance.getLong("id");
    }

    public static List<Long> getApproverByBusinessKey(String businessKey) {
        DynamicObject instance = instance(businessKey);
        List<Long> approvers = new ArrayList<>();
        if (instance != null && instance.get("approvers") != null) {
            ((List<?>) instance.get("approvers")).forEach(a -> approvers.add(((Number) a).longValue()));
        }
        return approvers;
    }

    /**
     * This stub only deletes the instance's row from the store and prints a line, unlike the
     * platform's workflow service, which abandons the running process.
     */
    public static void abandon(Long processInstanceId) {
        Host.delete("wf_processinstance", processInstanceId);
        Host.print("workflow abandoned " + processInstanceId);
    }
}
