package kd.fi.er.formplugin.mobile;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.CloseCallBackWraper;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.form.events.MobFilterSortInitArgs;
import kd.bos.list.IListView;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.IFormController;
import kd.fi.er.business.utils.ErStdConfig;
import kd.fi.er.business.utils.TripReimOpenTypeUtils;
import kd.fi.er.common.ErBillStatusEnum;
import kd.fi.er.common.ShowPageUtils;
import kd.fi.er.common.model.UserCurrentDeptInfo;
import kd.fi.er.common.model.trip.TripReimburseOpenType;
import kd.fi.er.model.FormModel;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang.StringUtils;

public class TripReimburseList extends CoreBaseBillListNew {

    private static Log log = LogFactory.getLog(TripReimburseList.class);
    /**
     * Action id used by both the approval-record popup and the creation form; closedCallBack
     * reacts only to this key, so both sides must keep it identical.
     */
    private static final String CREATE_BILL_CALLBACK_KEY = "listNewOperationCreateBill";

    private static final List<String> todoStateList = Collections.unmodifiableList(Lists.newArrayList("A", "B", "C", "D", "E1", "F"));

    private static final List<String> didStateList = Collections.unmodifiableList(Lists.newArrayList("E2", "G", "H", "I"));

    /**
     * Pairs a tab key with its status codes and its localized caption; the caption text comes from
     * getAuditMsg, with the same resource key and project passed alongside.
     */
    private static final MobileListStateInfo todoStateInfo = new MobileListStateInfo("todotab", todoStateList, new MultiLang(getAuditMsg(), "TripReimburseList_0", "fi-er-formplugin"));
    private static final MobileListStateInfo didStateInfo = new MobileListStateInfo("didtab", didStateList, new MultiLang(getCompleteMsg(), "TripReimburseList_1", "fi-er-formplugin"));

    private static final List<MobileListStateInfo> stateInfoList = Lists.newArrayListWithExpectedSize(2);

    static {
        stateInfoList.add(todoStateInfo);
        stateInfoList.add(didStateInfo);
    }

    @SdkDeprecated
    public TripReimburseList() {
        // Hands the shared two-tab configuration to the base class.
        super(stateInfoList);
    }

    public void initialize() {
        super.initialize();
        this.getView().setVisible(Boolean.FALSE, new String[] { "doingtab" });
    }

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

            Map<String, Object> ctrl = new HashMap<>();
            ctrl.put("vi", false);
            this.getView().updateControlMetadata("mobfiltersortap", ctrl);
        }
    }

    @Override
    public void contextMenuClick(ContextMenuClickEvent e) {
        super.contextMenuClick(e);
        // The new_tripreimburse item opens er_tripreimbursebill_mob with form type "6" through
        // ShowPageUtils; other items are left to the superclass.
        if (StringUtils.equalsIgnoreCase(e.getItemKey().toLowerCase(), "new_tripreimburse")) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("formId","er_tripreimbursebill_mob");
            paramMap.put("formName",ResManager.loadKDString("差旅报销单","TripReimburseList_2","fi-er-formplugin"));
            paramMap.put("formType","6");
            ShowPageUtils.showPage(paramMap,this);
        }
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        // Cancelling stops the platform from opening the bill form itself; the event's parameter
        // is still read and adjusted below.
        e.setCancel(true);
        super.beforeShowBill(e);
        //单据打开参数
        BillShowParameter billShowParameter = e.getParameter();

        Map<String, Object> customParam = new HashMap<>();
        // Assumes a Long primary key; any other key type throws ClassCastException.
        Long billId = (Long) billShowParameter.getPkId();
        String formId = billShowParameter.getFormId();
        customParam.put("FormId", formId);
        customParam.put("Status", billShowParameter.getBillStatusValue());
        customParam.put("PageId", billShowParameter.getPageId());
        customParam.put("EntityName", getEntityName());
        customParam.put("billId", billId);
        // The popup reads the bill id from customParam's billId, so the key is cleared on the
        // cancelled parameter.
        billShowParameter.setPkId(null);
        MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
        formShowParameter.setCustomParams(customParam);
        formShowParameter.setFormId("er_approvalrecord");
        // The popup caption is the bill form's configured caption in the current locale, not the
        // approval-record form's own caption.
        formShowParameter.setCaption(FormMetadataCache.getFormConfig(formId).getCaption().getLocaleValue());

        // Built from the class name; when the popup closes, closedCallBack receives
        // CREATE_BILL_CALLBACK_KEY.
        CloseCallBack closeCallBack = new CloseCallBack(this.getClass().getName(), CREATE_BILL_CALLBACK_KEY);
        formShowParameter.setCloseCallBack(closeCallBack);
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);

        // For an existing bill whose selected row has status C, E, F, G, H or I, the event
        // parameter and the popup's Status switch to audit mode. For example, a row with status G
        // is switched; a row with status A is not.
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
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent){
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if (CREATE_BILL_CALLBACK_KEY.equals(actionId)) {
            // Replays the close callback of the list "new" operation (kd.bos.form.operate.New,
            // listoperation) through the form controller, using this page id and the current
            // model's key, before any creation form opens.
            CloseCallBack closeCallBack = new CloseCallBack("kd.bos.form.operate.New", "listoperation");
            CloseCallBackWraper closeCallBackWraper = new CloseCallBackWraper(this.getView().getPageId(), closeCallBack, this.getModel().getDataEntity().getPkValue(), true);
            IFormController srv = (IFormController) this.getView().getService(IFormController.class);
            srv.formClosedCallBack(closeCallBackWraper);
            //新建打开新的页面
            UserCurrentDeptInfo userInfo = (UserCurrentDeptInfo)closedCallBackEvent.getReturnData();
            // A null return means the popup closed without user info, so no creation form is
            // shown; the platform callback above has already run.
            if(userInfo == null){
                return;
            }
            // The open type is chosen from the old company, the current company and the user, and
            // is then mapped to the mobile form id to open.
            String tripOpenType = TripReimOpenTypeUtils.getTripReimburseOpenType(userInfo.getOldCompanyId(), userInfo.getCompanyId(), userInfo.getUserId());
            String formId = TripReimburseOpenType.getTripReimburseOpenType(tripOpenType).getMobFormId();
            FormModel formModel = new FormModel(formId, ResManager.loadKDString("新建差旅报销", "TripReimburseList_4", "fi-er-formplugin"),
                    "6", true, Maps.newHashMap());
            // The creation form receives the permission-check app "tra", the app id and the user
            // info serialized as JSON.
            formModel.getCustomParam().put("checkRightAppId", "tra");
            formModel.getCustomParam().put("appId", "18XD+/5EDN8X");
            formModel.getCustomParam().put("userInfo", JSON.toJSONString(userInfo));
            FormShowParameter formShowParameter = formModel.getFormShowParameter();
            // Reuses the same action id, so closing the creation form runs this handler again.
            formShowParameter.setCloseCallBack(new CloseCallBack(this, CREATE_BILL_CALLBACK_KEY));
            // The app id is set only when FormModel did not already provide one.
            if(formShowParameter.getAppId()==null){
                formShowParameter.setAppId("18XD+/5EDN8X");
            }
            this.getView().showForm(formShowParameter);
        }
    }

    private static String getAuditMsg() {
        return ResManager.loadKDString("报销中", "TripReimburseList_0", "fi-er-formplugin");
    }

    private static String getCompleteMsg() {
        return ResManager.loadKDString("已完成", "TripReimburseList_1", "fi-er-formplugin");
    }
}
