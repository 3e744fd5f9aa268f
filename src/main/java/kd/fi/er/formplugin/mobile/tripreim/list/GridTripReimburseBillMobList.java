package kd.fi.er.formplugin.mobile.tripreim.list;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.form.events.MobFilterSortInitArgs;
import kd.bos.list.IListView;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.er.business.utils.ErStdConfig;
import kd.fi.er.common.ErBillStatusEnum;
import kd.fi.er.common.ShowPageUtils;
import kd.fi.er.formplugin.mobile.CoreBaseBillListNew;
import kd.fi.er.formplugin.mobile.MobileListStateInfo;
import kd.fi.er.formplugin.mobile.MultiLang;

import org.apache.commons.lang3.StringUtils;

public class GridTripReimburseBillMobList extends CoreBaseBillListNew implements RowClickEventListener {
    /**
     * Grid mobile form id, used for the new-bill menu item and for every bill whose billkind is
     * not "0".
     */
    private static final String TRIP_REIMBURSE_BILL_GRID_MOB = "er_tripreim_grid_mb";

    private static Log log = LogFactory.getLog(GridTripReimburseBillMobList.class);

    private static final List<String> todoStateList = Collections.unmodifiableList(Lists.newArrayList("A", "B", "C", "D", "E1", "F"));

    private static final List<String> didStateList = Collections.unmodifiableList(Lists.newArrayList("E2", "G", "H", "I"));

    private static final MobileListStateInfo todoStateInfo = new MobileListStateInfo(
            "todotab", todoStateList, new MultiLang(getAuditMsg(), "TripReimburseList_0", "fi-er-formplugin"));
    private static final MobileListStateInfo didStateInfo = new MobileListStateInfo(
            "didtab", didStateList, new MultiLang(getCompleteMsg(), "TripReimburseList_1", "fi-er-formplugin"));

    private static final List<MobileListStateInfo> stateInfoList = Lists.newArrayListWithExpectedSize(2);

    static {
        stateInfoList.add(todoStateInfo);
        stateInfoList.add(didStateInfo);
    }

    /**
     * Lets a subclass or caller supply its own tab configuration; the no-argument constructor
     * passes the static two-tab list.
     */
    public GridTripReimburseBillMobList(List<MobileListStateInfo> stateInfoList) {
        super(stateInfoList);
    }

    public GridTripReimburseBillMobList() {
        this(stateInfoList);
    }

    @Override
    public void initialize() {
        super.initialize();
        this.getView().setVisible(Boolean.FALSE, new String[]{"doingtab"});
    }

    @Override
    public void mobFilterSortInit(MobFilterSortInitArgs args) {
        super.mobFilterSortInit(args);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        String tabKeyPara = (String) parameter.getCustomParams().get("tabKey");

        boolean useMobListNewTemplate = ErStdConfig.isUseMobListNewTemplate();
        if ("todo".equals(tabKeyPara) || !useMobListNewTemplate) {

            // 按照单据状态的过滤
            FilterColumn billStatusColumn = args.getFilterColumn("billstatus");
            if (billStatusColumn != null) {
                billStatusColumn.setDefaultValues(new Object[0]);
            }

            // 按照业务日期的过滤
            FilterColumn bizDateColumn = args.getFilterColumn("bizdate");
            if (bizDateColumn != null) {
                bizDateColumn.setDefaultValues(new Object[0]);
            }

            Map<String, Object> ctrl = new HashMap<>();
            ctrl.put("vi", false);
            this.getView().updateControlMetadata("mobfiltersortap", ctrl);
        }
    }

    @Override
    public void contextMenuClick(ContextMenuClickEvent e) {
        super.contextMenuClick(e);
        // Only the new_tripreimburse item is handled here: it opens the grid form with form type
        // "6".
        if (StringUtils.equalsIgnoreCase(e.getItemKey().toLowerCase(), "new_tripreimburse")) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("formId", TRIP_REIMBURSE_BILL_GRID_MOB);
            paramMap.put("formName", ResManager.loadKDString("差旅报销单", "GridTripReimburseBillMobList_1", "fi-er-formplugin"));
            paramMap.put("formType", "6");
            ShowPageUtils.showPage(paramMap, this);
        }
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        // Cancelling prevents direct opening; the approval-record popup built below is shown
        // instead.
        e.setCancel(true);
        //单据打开参数
        BillShowParameter billShowParameter = e.getParameter();

        Map<String, Object> customParam = new HashMap<>();
        // Assumes a Long primary key; another key type throws ClassCastException.
        Long billId = (Long) billShowParameter.getPkId();
        String formId = billShowParameter.getFormId();
        customParam.put("FormId", formId);
        customParam.put("Status", billShowParameter.getBillStatusValue());
        customParam.put("PageId", billShowParameter.getPageId());
        customParam.put("EntityName", getEntityName());
        // Needs an existing er_tripreimbursebill record for billId, because getFormIdByBillPkId
        // reads its billkind.
        customParam.put("MobileFormId", getFormIdByBillPkId(billId));
        customParam.put("billId", billId);
        // The popup reads the bill id from billId in its custom parameters.
        billShowParameter.setPkId(null);
        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        formShowParameter.setCustomParams(customParam);
        formShowParameter.setFormId("er_approvalrecord");
        // The caption is the bill form's configured caption in the current locale.
        formShowParameter.setCaption(FormMetadataCache.getFormConfig(formId).getCaption().getLocaleValue());
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);

        // For existing bills whose selected row has status C, E, F, G, H or I, the event parameter
        // and the popup's Status switch to audit mode.
        if (e.getParameter().getBillStatus() != BillOperationStatus.ADDNEW) {
            IListView listView = (IListView) this.getView();
            String billStatus = listView.getCurrentSelectedRowInfo().getBillStatus();
            if (ErBillStatusEnum.C.toString().equals(billStatus) || ErBillStatusEnum.E.toString().equals(billStatus)
                    || ErBillStatusEnum.F.toString().equals(billStatus) || ErBillStatusEnum.G.toString().equals(billStatus)
                    || ErBillStatusEnum.H.toString().equals(billStatus) || ErBillStatusEnum.I.toString().equals(billStatus)) {
                //这些状态的单据以审核状态打开
                e.getParameter().setBillStatus(BillOperationStatus.AUDIT);
                customParam.put("Status", billShowParameter.getBillStatusValue());
            }
        }

        this.getView().showForm(formShowParameter);
    }

    @Override
    protected String getEntityName() {
        // Fixed entity passed to the popup as EntityName.
        return "er_tripreimbursebill";
    }

    /**
     * 根据单据主键反查对应的移动端表单标识
     */
    protected String getFormIdByBillPkId(Long billPkValue) {
        // Loads only id and billkind from the cache. A billkind of "0" maps to
        // er_tripreimbursebill_mob; anything else, including null, maps to the grid form, so "1"
        // yields er_tripreim_grid_mb.
        DynamicObject tripReimburseBillDO = BusinessDataServiceHelper.loadSingleFromCache(billPkValue, "er_tripreimbursebill", "id, billkind");
        String billKind = tripReimburseBillDO.getString("billkind");
        String formId = "";
        if (StringUtils.equals(billKind, "0")) {
            formId = "er_tripreimbursebill_mob";
        } else {
            formId = TRIP_REIMBURSE_BILL_GRID_MOB;
        }
        return formId;
    }

    private static String getAuditMsg() {
        return ResManager.loadKDString("报销中", "TripReimburseList_0", "fi-er-formplugin");
    }

    private static String getCompleteMsg() {
        // Uses the same resource key that MultiLang receives for the did caption.
        return ResManager.loadKDString("已完成", "TripReimburseList_1", "fi-er-formplugin");
    }
}
