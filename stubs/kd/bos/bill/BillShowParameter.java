/* Stand-in of the host platform, for running the plug-ins here. */
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private Object pkId;
    private BillOperationStatus billStatus;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }

    public int getBillStatusValue() {
        return billStatus == null ? -1 : billStatus.ordinal();
    }

    @Override
    protected String more() {
        return (pkId == null ? "" : " pk=" + pkId) + (billStatus == null ? "" : " status=" + billStatus);
    }
}
