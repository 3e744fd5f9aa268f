/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.mvc.form;

import kd.bos.form.CloseCallBackWraper;

public interface IFormController {
    /** Replays a close callback as if the page it names had closed. */
    void formClosedCallBack(CloseCallBackWraper wraper);
}
