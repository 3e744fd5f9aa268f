/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form;

public class CloseCallBackWraper {
    private final String pageId;
    private final CloseCallBack closeCallBack;

    public CloseCallBackWraper(String pageId, CloseCallBack closeCallBack, Object pkValue, boolean isDataChanged) {
        this.pageId = pageId;
        this.closeCallBack = closeCallBack;
    }

    public String getPageId() {
        return pageId;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }
}
