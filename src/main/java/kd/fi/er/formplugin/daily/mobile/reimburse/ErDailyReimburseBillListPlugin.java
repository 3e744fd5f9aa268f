/*
 * Sets up the mobile list of daily reimbursement bills. It splits rows into two tabs using
 * status-code lists and sends row opens to a tabbed viewer form. The static block builds the two
 * tab definitions once, and the constructor hands them to the base list. Several hooks first check
 * the custom params for the employee amount query entry point. When that entry point passes an
 * expense item id, the tab strip is hidden, base new-data setup is skipped, and filtering runs a
 * probe query in place of the base filter logic.
 */
package kd.fi.er.formplugin.daily.mobile.reimburse;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.form.events.MobFilterSortInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.er.business.utils.ErStdConfig;
import kd.fi.er.common.ErBillStatusEnum;
import kd.fi.er.formplugin.mobile.CoreBaseBillListNew;
import kd.fi.er.formplugin.mobile.MobileListStateInfo;
import kd.fi.er.formplugin.mobile.MultiLang;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class ErDailyReimburseBillListPlugin extends CoreBaseBillListNew implements ClickListener, TabSelectListener {

    private Log logger = LogFactory.getLog(ErDailyReimburseBillListPlugin.class);

    private static final MobileListStateInfo doingStateInfo;
    private static final MobileListStateInfo didStateInfo;
    /**
     * The doing and did code lists share no code, and "E1" and "E2" are kept apart here.
     */
    private static final List<String> doingStateList = Collections.unmodifiableList(Lists.newArrayList("A", "B", "C", "D", "E1", "F"));
    private static final List<String> didStateList = Collections.unmodifiableList(Lists.newArrayList("E2", "G", "H", "I"));
    private static final List<MobileListStateInfo> stateInfoList;
    static {
        doingStateInfo = new MobileListStateInfo("doingtab", doingStateList, new MultiLang(getAuditMsg(), "ErDailyReimburseBillListPlugin_2", "fi-er-formplugin"));
        didStateInfo = new MobileListStateInfo("didtab", didStateList, new MultiLang(getCompleteMsg(), "ErDailyReimburseBillListPlugin_3", "fi-er-formplugin"));
        stateInfoList = Lists.newArrayListWithExpectedSize(2);
        stateInfoList.add(doingStateInfo);
        stateInfoList.add(didStateInfo);
    }

    /**
     * Every instance passes the same shared static tab list to the base class.
     */
    @SdkDeprecated
    public ErDailyReimburseBillListPlugin() {
        super(stateInfoList);
    }

    @Override
    public void mobFilterSortInit(MobFilterSortInitArgs args) {
        super.mobFilterSortInit(args);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        String tabKeyPara = (String) parameter.getCustomParams().get("tabKey");
        boolean useMobListNewTemplate = ErStdConfig.isUseMobListNewTemplate();
        if ("todo".equals(tabKeyPara) || !useMobListNewTemplate) {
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

    /**
     * Only the add_reimburse item, matched after lowercasing the key, opens a new floating mobile
     * bill. Its form id is the list's bill form id plus "_mob", so a bill form id X opens X_mob,
     * captioned with the list form's caption.
     */
    public void contextMenuClick(ContextMenuClickEvent e) {
        super.contextMenuClick(e);
        String billName = this.getView().getFormShowParameter().getFormConfig().getCaption().getLocaleValue();
        MobileListShowParameter mobListShowParameter = (MobileListShowParameter)this.getView().getFormShowParameter();
        String billFormId = mobListShowParameter.getBillFormId();
        if (e.getItemKey().toLowerCase().equals("add_reimburse")) {
            MobileBillShowParameter showParameter = new MobileBillShowParameter();
            String formId = billFormId + "_mob";
            showParameter.setFormId(formId);
            showParameter.setCaption(billName);
            // The close callback uses the opened form id as its action id, so a close handler can
            // tell which form returned.
            showParameter.setCloseCallBack(new CloseCallBack(this, formId));
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
            showParameter.setAppId("18X6P1ZSXS44");
            this.getView().showForm(showParameter);
        }
    }

    /**
     * Gives the form "exp" as its app id when none is set. When the list comes from the employee
     * amount query with an expense item id, it returns before base new-data setup runs.
     */
    public void afterCreateNewData(EventObject e) {
        if (StringUtils.isEmpty(this.getView().getFormShowParameter().getAppId())) {
            this.getView().getFormShowParameter().setAppId("exp");
        }

        Object expenseitemid = this.isEmployeeAmount();
        if (expenseitemid != null) {
            return;
        }

        super.afterCreateNewData(e);
    }

    /**
     * Applies the same "exp" app id default. In employee amount mode it gathers the event's
     * filters plus the special data permission filter and passes them to hasData to choose the
     * default view. It clears the special permission filter only for personal amount queries. Base
     * filtering runs only outside that mode.
     */
    @SdkDeprecated
    public void setFilter(SetFilterEvent e) {
        if (StringUtils.isEmpty(this.getView().getFormShowParameter().getAppId())) {
            this.getView().getFormShowParameter().setAppId("exp");
        }

        Object expenseitemid = this.isEmployeeAmount();
        if (expenseitemid != null) {
            List<QFilter> qfList = Lists.newArrayList();
            qfList.addAll(e.getQFilters());
            qfList.add(e.getSpecialDataPermQFilter());
            this.hasData(qfList);
            if (this.isPersonalAmountQuery()) {
                e.setSpecialDataPermQFilter(null);
            }

        } else {
            super.setFilter(e);
        }
    }

    /**
     * Base preparation runs first; then, in employee amount mode, the tabap tab strip is hidden.
     */
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Object expenseitemid = this.isEmployeeAmount();
        if (expenseitemid != null) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"tabap"});
        }
    }

    /**
     * Cancels the default bill open before calling super. It then copies the bill's form id,
     * status, page id and primary key into the custom params of a floating er_dlbill_tabap form.
     * After copying, it clears the primary key on the original parameter.
     */
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        e.setCancel(true);
        super.beforeShowBill(e);
        BillShowParameter billShowParameter = e.getParameter();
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
        // The caption comes from the opened bill form's metadata, not from this list.
        formShowParameter.setCaption(FormMetadataCache.getFormConfig(formId).getCaption().getLocaleValue());
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
        if (e.getParameter().getBillStatus() != BillOperationStatus.ADDNEW) {
            String tmpBillStatus = ((IListView)this.getView()).getCurrentSelectedRowInfo().getBillStatus();
            if (ErBillStatusEnum.C.toString().equals(tmpBillStatus) || ErBillStatusEnum.E.toString().equals(tmpBillStatus) || ErBillStatusEnum.F.toString().equals(tmpBillStatus) || ErBillStatusEnum.G.toString().equals(tmpBillStatus) || ErBillStatusEnum.H.toString().equals(tmpBillStatus) || ErBillStatusEnum.I.toString().equals(tmpBillStatus)) {
                e.getParameter().setBillStatus(BillOperationStatus.AUDIT);
                customParam.put("Status", billShowParameter.getBillStatusValue());
            }
        }

        this.getView().showForm(formShowParameter);
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate)args.getSource();
        String opKey = source.getOperateKey();
        switch (opKey) {
            case "copy":
            default:
                return;
        }
    }

    /**
     * Fetches at most one er_dailyreimbursebill row under the given filters. A hit calls
     * showDefaultViewInfo(true). No hit calls it with false and also makes page_default visible.
     */
    private void hasData(List<QFilter> qfList) {
        DynamicObject dobj = QueryServiceHelper.queryOne("er_dailyreimbursebill", "billstatus", qfList.toArray(new QFilter[0]));
        if (dobj != null) {
            this.showDefaultViewInfo(true);
        } else {
            this.showDefaultViewInfo(false);
            this.getView().setVisible(Boolean.TRUE, new String[]{"page_default"});
        }

    }

    // Returns the expense item id when the list is opened from the employee amount query, otherwise null.
    private Object isEmployeeAmount() {
        Map<String, Object> paraMap = this.getView().getFormShowParameter().getCustomParams();
        if (paraMap != null) {
            Object formid = paraMap.get("formid");
            if (ObjectUtils.equals(formid, "er_employee_amt_query_mb")) {
                return paraMap.get("expenseitemid");
            }
        }

        return null;
    }

    /**
     * True only when formid is er_employee_amt_query_mb and amounttype is exactly the string "1".
     * A null map, another formid or a missing amounttype gives false, and a non-String amounttype
     * throws on the cast.
     */
    private boolean isPersonalAmountQuery() {
        Map<String, Object> paraMap = this.getView().getFormShowParameter().getCustomParams();
        if (paraMap != null) {
            Object formid = paraMap.get("formid");
            if (ObjectUtils.equals(formid, "er_employee_amt_query_mb")) {
                String amountType = (String)paraMap.get("amounttype");
                return StringUtils.equals(amountType, "1");
            }
        }

        return false;
    }

    /**
     * Used only by the static block for the doing tab caption; the key matches the one given to
     * that tab's MultiLang.
     */
    private static String getAuditMsg() {
        return ResManager.loadKDString("报销中", "ErDailyReimburseBillListPlugin_2", "fi-er-formplugin", new Object[0]);
    }

    /**
     * Used only by the static block for the did tab caption, with the same key as its MultiLang.
     */
    private static String getCompleteMsg() {
        return ResManager.loadKDString("已完成", "ErDailyReimburseBillListPlugin_3", "fi-er-formplugin", new Object[0]);
    }
}
