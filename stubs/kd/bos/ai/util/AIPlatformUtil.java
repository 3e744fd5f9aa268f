/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.ai.util;

import kd.bos.form.IFormView;
import kd.bos.runner.Host;

/** The AI robot is not rebuilt: the stand-in only reports that it was called. */
public class AIPlatformUtil {
    public static void invokeAIRobot(IFormView view) {
        Host.print("ai robot invoked on " + view.getEntityId());
    }
}
