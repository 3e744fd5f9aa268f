/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form.operate.botp;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.operate.FormOperate;

/** A push operation: its key contains "push". */
public class Push extends FormOperate {
    public Push(String operateKey, OperateOption option) {
        super(operateKey, option);
    }
}
