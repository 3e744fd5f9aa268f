/*
 * Sets up the mobile repayment bill list with two status tabs, newest-first ordering and a
 * redirect that opens bills in a tabbed viewer form. The static block builds the tab definitions
 * once, and the constructor passes them to the base list. Opening a row packs the bill's identity
 * into custom params of a floating viewer and switches non-new opens to audit mode for finished
 * statuses. Preset filter values are cleared only when the new mobile list template is turned off.
 */
package kd.fi.er.formplugin.daily.mobile.repayment;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.MobFilterSortInitArgs;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.fi.er.business.utils.ErStdConfig;
import kd.fi.er.common.ErBillStatusEnum;
import kd.fi.er.formplugin.mobile.CoreBaseBillListNew;
import kd.fi.er.formplugin.mobile.MobileListStateInfo;
import kd.fi.er.formplugin.mobile.MultiLang;

public class ErRepaymentBillListPlugin extends CoreBaseBillListNew implements ClickListener, TabSelectListener {

    private static final MobileListStateInfo todoStateInfo;
    private static final MobileListStateInfo didStateInfo;
    private static final List<String> inRepayStatusList = Collections.unmodifiableList(Lists.newArrayList("A", "B", "C", "D", "E", "F"));
    private static final List<String> completedStatusList = Collections.unmodifiableList(Lists.newArrayList( "G", "H", "I"));
    private static final List<MobileListStateInfo> stateInfoList;
    static {
        todoStateInfo = new MobileListStateInfo("todotab", inRepayStatusList, new MultiLang(getAuditMsg(), "ErRepaymentBillListPlugin_0", "fi-er-formplugin"));
        didStateInfo = new MobileListStateInfo("didtab", completedStatusList, new MultiLang(getCompleteMsg(), "ErRepaymentBillListPlugin_1", "fi-er-formplugin"));
        stateInfoList = Lists.newArrayListWithExpectedSize(2);
        stateInfoList.add(todoStateInfo);
        stateInfoList.add(didStateInfo);
    }
    public ErRepaymentBillListPlugin() {
        super(stateInfoList);
    }


    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        e.setCancel(true);
        super.beforeShowBill(e);
        BillShowParameter billShowParameter = e.getParameter();
        MobileListShowParameter mobparameter = (MobileListShowParameter)this.getView().getFormShowParameter();
        Map<String, Object> customParam = new HashMap(16);
        // This cast assumes the primary key is a Long; any other type throws ClassCastException.
        Long billId = (Long)billShowParameter.getPkId();
        String formId = billShowParameter.getFormId();
        customParam.put("FormId", formId);
        customParam.put("Status", billShowParameter.getBillStatusValue());
        customParam.put("PageId", billShowParameter.getPageId());
        customParam.put("billId", billId);
        billShowParameter.setPkId(null);
        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        formShowParameter.setCustomParams(customParam);
        formShowParameter.setFormId("er_dlbill_tabap");
        formShowParameter.setCaption(mobparameter.getCaption());
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
        // This second caption call replaces the list caption set above, so the viewer shows the
        // bill form's metadata caption.
        formShowParameter.setCaption(FormMetadataCache.getFormConfig(formId).getCaption().getLocaleValue());
        if (e.getParameter().getBillStatus() != BillOperationStatus.ADDNEW) {
            String tmpBillStatus = ((IListView)this.getView()).getCurrentSelectedRowInfo().getBillStatus();
            if (ErBillStatusEnum.C.toString().equals(tmpBillStatus) || ErBillStatusEnum.E.toString().equals(tmpBillStatus) || ErBillStatusEnum.F.toString().equals(tmpBillStatus) || ErBillStatusEnum.G.toString().equals(tmpBillStatus) || ErBillStatusEnum.H.toString().equals(tmpBillStatus) || ErBillStatusEnum.I.toString().equals(tmpBillStatus)) {
                e.getParameter().setBillStatus(BillOperationStatus.AUDIT);
                customParam.put("Status", billShowParameter.getBillStatusValue());
            }
        }
        this.getView().showForm(formShowParameter);
    }


    @Override
    public void beforeBindData(EventObject e) {
        BillList billList = (BillList)this.getControl("billlistap");
        billList.setOrderBy("repaymentdate desc,billno desc");
    }

    private static String getAuditMsg() {
        return ResManager.loadKDString("还款中","ErRepaymentBillListPlugin_0", "fi-er-formplugin", new Object[0]);
    }

    /**
     * Caption for the did tab, using the same resource key passed to its MultiLang.
     */
    private static String getCompleteMsg() {
        return ResManager.loadKDString("已完成","ErRepaymentBillListPlugin_1", "fi-er-formplugin", new Object[0]);
    }

    @Override
    public void mobFilterSortInit(MobFilterSortInitArgs args) {
        super.mobFilterSortInit(args);
        boolean useMobListNewTemplate = ErStdConfig.isUseMobListNewTemplate();
        if (!useMobListNewTemplate) {
            FilterColumn billStatusColumn = args.getFilterColumn("billstatus");
            if (billStatusColumn != null) {
                billStatusColumn.setDefaultValues(new Object[0]);
            }

            FilterColumn bizDateColumn = args.getFilterColumn("bizdate");
            if (bizDateColumn != null) {
                bizDateColumn.setDefaultValues(new Object[0]);
            }

            Map<String, Object> ctrl = new HashMap(0);
            ctrl.put("vi", false);
            this.getView().updateControlMetadata("mobfiltersortap", ctrl);
        }
    }
}
