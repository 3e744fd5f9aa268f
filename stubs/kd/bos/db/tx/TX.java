/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.db.tx;

import java.util.ArrayList;

import kd.bos.runner.Host;

public class TX {
    /** Joins the running transaction, or starts one. */
    public static TXHandle required() {
        boolean outer = Host.undo == null;
        if (outer) {
            Host.undo = new ArrayList<>();
        }
        return new TXHandle(Host.undo, outer);
    }
}
