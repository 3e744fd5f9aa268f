/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form.events;

import java.util.EventObject;

/** An event whose default action the plug-in may cancel. */
public class CancelEvent extends EventObject {
    private boolean cancel;

    public CancelEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
