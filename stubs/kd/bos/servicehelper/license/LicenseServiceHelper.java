/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.servicehelper.license;

import java.util.Collections;
import java.util.Set;

import kd.bos.license.api.LicenseCheckResult;

/** The licence server stand-in: no module is licensed and every check is refused. */
public class LicenseServiceHelper {
    public static Set<String> getLicenseModules() {
        return Collections.emptySet();
    }

    public static LicenseCheckResult check(Long userId, String item) {
        return new LicenseCheckResult(false, "No licence for " + item + ".");
    }
}
