/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form;

import kd.bos.dataentity.entity.LocaleString;

public class FormConfig {
    private final LocaleString caption;
    private final boolean mobile;
    private final String parent;

    public FormConfig(String caption, boolean mobile, String parent) {
        this.caption = new LocaleString(caption);
        this.mobile = mobile;
        this.parent = parent;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public boolean isMobile() {
        return mobile;
    }

    /** The form this one extends, or null. */
    public String getParent() {
        return parent;
    }
}
