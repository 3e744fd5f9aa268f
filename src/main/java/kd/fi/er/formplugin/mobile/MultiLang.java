package kd.fi.er.formplugin.mobile;

import kd.bos.dataentity.resource.ResManager;

/** A text with the resource key and project it is translated under. */
public class MultiLang {
    private final String text;
    private final String resourceKey;
    private final String project;

    public MultiLang(String text, String resourceKey, String project) {
        this.text = text;
        this.resourceKey = resourceKey;
        this.project = project;
    }

    public String getText() {
        return ResManager.loadKDString(text, resourceKey, project);
    }
}
