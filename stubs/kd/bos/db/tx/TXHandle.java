/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.db.tx;

import java.util.List;

import kd.bos.runner.Host;

/** A transaction over the data store: closing it undoes its writes when it was marked for rollback. */
public class TXHandle implements AutoCloseable {
    private final List<Runnable> undo;
    private final boolean outer;
    private boolean rollback;

    TXHandle(List<Runnable> undo, boolean outer) {
        this.undo = undo;
        this.outer = outer;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            for (int i = undo.size() - 1; i >= 0; i--) {
                undo.get(i).run();
            }
            undo.clear();
        }
        if (outer) {
            Host.undo = null;
        }
    }
}
