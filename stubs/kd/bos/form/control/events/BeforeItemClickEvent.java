/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form.control.events;

import kd.bos.form.events.CancelEvent;

public class BeforeItemClickEvent extends CancelEvent {
    private final String itemKey;

    public BeforeItemClickEvent(Object source, String itemKey) {
        super(source);
        this.itemKey = itemKey;
    }

    public String getItemKey() {
        return itemKey;
    }
}
