/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form;

public class CloseCallBackWraper {
    private final CloseCallBack closeCallBack;

    public CloseCallBackWraper(String pageId, CloseCallBack closeCallBack, Object pkValue, boolean isDataChanged) {
        this.closeCallBack = closeCallBack;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }
}
