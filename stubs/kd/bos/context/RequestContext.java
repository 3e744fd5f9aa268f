/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.context;

import kd.bos.runner.Host;

/** The current user, org and client address, from the scenario's "context". */
public class RequestContext {
    public static RequestContext get() {
        return new RequestContext();
    }

    public String getUserId() {
        return String.valueOf(Host.context.get("userId"));
    }

    public long getOrgId() {
        return ((Number) Host.context.get("orgId")).longValue();
    }

    public String getClientFullContextPath() {
        return (String) Host.context.get("clientFullContextPath");
    }
}
