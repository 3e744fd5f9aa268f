/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form.control;

import kd.bos.form.IFormView;
import kd.bos.runner.Host;

public class Image extends Control {
    public Image(String key, IFormView view) {
        super(key, view);
    }

    public void setUrl(String url) {
        Host.print("image " + key + " " + url);
    }
}
