package kd.fi.er.formplugin.mobile;

import java.util.List;

/** A tab of a mobile bill list: its key, the bill statuses it lists and its caption. */
public class MobileListStateInfo {
    private final String tabKey;
    private final List<String> statusList;
    private final MultiLang caption;

    public MobileListStateInfo(String tabKey, List<String> statusList, MultiLang caption) {
        this.tabKey = tabKey;
        this.statusList = statusList;
        this.caption = caption;
    }

    public String getTabKey() {
        return tabKey;
    }

    public List<String> getStatusList() {
        return statusList;
    }

    public MultiLang getCaption() {
        return caption;
    }
}
