/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.form;

import kd.bos.bill.MobileFormPosition;

public class MobileFormShowParameter extends FormShowParameter {
    private MobileFormPosition position;

    public void setPosition(MobileFormPosition position) {
        this.position = position;
    }

    @Override
    protected String more() {
        return position == null ? "" : " position=" + position;
    }
}
