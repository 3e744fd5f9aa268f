/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.list.BillList;

/** A control of a page; its kind follows its key: label*, image*, billlistap, tabap, else plain. */
public class Control {
    protected final String key;
    protected final IFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public Control(String key, IFormView view) {
        this.key = key;
        this.view = view;
    }

    public static Control create(String key, IFormView view) {
        if (key.startsWith("label")) {
            return new Label(key, view);
        }
        if (key.startsWith("image")) {
            return new Image(key, view);
        }
        if ("billlistap".equals(key)) {
            return new BillList(key, view);
        }
        return "tabap".equals(key) ? new Tab(key, view) : new Control(key, view);
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** The user clicks the control: its click listeners hear of it. */
    public void click() {
        clickListeners.forEach(l -> l.click(new EventObject(this)));
    }
}
