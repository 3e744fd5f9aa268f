/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form.control;

import kd.bos.form.IFormView;
import kd.bos.runner.Host;

public class Label extends Control {
    public Label(String key, IFormView view) {
        super(key, view);
    }

    public void setText(String text) {
        Host.print("label " + key + " " + text);
    }
}
