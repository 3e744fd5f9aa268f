/*
 * Handles the trip request bill list: it sets which toolbar buttons show, checks selected bills
 * before they are pushed to pay or reimbursement, and runs trip change and trip revoke through a
 * confirm-then-reinvoke cycle. The first pass through beforeDoOperation validates the selection,
 * opens a confirm box and cancels the operation. confirmCallBack then re-invokes the same
 * operation with an option variable set, so the second pass skips the prompt and runs;
 * afterDoOperation reports the revoke result. The page cache key "isloan" carries the choice from
 * the er_tripreqadd dialog into the new-bill flow. setFilter adjusts button visibility and the
 * data permission filter for the list.
 */
package kd.fi.er.formplugin.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.botp.Push;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.metadata.form.ControlAp;
import kd.bos.mvc.list.AbstractListView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.fi.er.business.trip.dailybiz.TripNotReimbursedOrderUtil;
import kd.fi.er.business.trip.util.TripSyncConfigUtil;
import kd.fi.er.business.utils.BillRelateUtils;
import kd.fi.er.business.utils.ErAIUtils;
import kd.fi.er.business.utils.ErCommonUtils;
import kd.fi.er.business.utils.ErEntityTypeUtils;
import kd.fi.er.business.utils.ErStdConfig;
import kd.fi.er.business.utils.SystemParamterUtil;
import kd.fi.er.business.utils.TripReimburseTypeControlUtils;
import kd.fi.er.business.utils.TripReqBillUtil;
import kd.fi.er.common.ShowPageUtils;
import kd.fi.er.model.FormModel;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.StringUtils;

/**
 * All grid handling uses the "billlistap" control, and bill form ids are read from the list model
 * rather than fixed. The one exception is the isloan lookup in beforeShowBill, which always
 * queries er_tripreqbill.
 */
public class TripReqBillList extends CoreBaseBillList {
    /**
     * The values of these two constants are used only as option variable names. An operation
     * carrying one of them has already been confirmed by the user, so beforeDoOperation lets it
     * run instead of asking again.
     */
    private static final String CONFIRM_AFTERTRIPCHANGE = "confrimtripchange";
    private static final String CONFIRM_AFTERTRIPREVOKE = "confrimtriprevoke";
    /**
     * Runs after the list binds its data. When ErAIUtils reports no license, the "pushtoreimburse"
     * button is hidden, which also keeps the push checks in beforeItemClick from being reached
     * through that button.
     */
    @Override
    public void afterBindData(EventObject e) {
        LicenseCheckResult checkResult = ErAIUtils.hasErAILicense();
        if (!checkResult.getHasLicense()) {
            this.getView().setVisible(false,"pushtoreimburse");
        }
    }

    /**
     * Handles two kinds of button. For "baritemap" on request entities that are not the inter
     * type, it opens the er_tripreqadd chooser. For "bar_pushpay" and "pushtoreimburse", it runs
     * the checks that must pass before pushing the selection downstream.
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        ListView listView = (ListView) getView();
        String billFormId = listView.getListModel().getEntityId();
        if ("baritemap".equals(itemKey) & !ErEntityTypeUtils.isTripReqBillInter(billFormId)) {
            // closedCallBack sets "isloan" in the cache only while it runs the "new" operation.
            // While that key exists, the chooser is skipped so the chooser's answer is not asked
            // for twice.
            if(getPageCache().get("isloan") != null)
                return;
            FormModel formModel = new FormModel("er_tripreqadd",
                ResManager.loadKDString("出差申请单", "TripReqBillList_0", "fi-er-formplugin", new Object[0]), "1", true);
            formModel.setShowType(ShowType.Modal);
            ShowPageUtils.showPage(formModel, this);
            // The default action is cancelled. The chooser's close callback (closedCallBack) takes
            // over and starts "new" itself.
            evt.setCancel(true);
        }
        if ("bar_pushpay".equals(itemKey) || "pushtoreimburse".equals(itemKey)) {
            BillList billList = (BillList)this.getControl("billlistap");
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            // With no rows selected, the method returns without cancelling, so the button's own
            // operation still runs and no checks are made.
            if (selectedRows.size() == 0) {
                return;
            }
            Object[] billsId = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
            // Only the fields the later checks read are loaded: the loan flag, entry ids, bill
            // number, traveler flag and company.
            String tripreqbillProperties = String.join(",", "isloan", "tripentry.id", "billno", "istravelers", "company");
            DynamicObject[] tripreqbillsInfo = BusinessDataServiceHelper.load(billFormId, tripreqbillProperties, new QFilter[]{new QFilter("id", "in", billsId)});
            // Maps each bill pk to its company's "reqbilltoreimbursecount" loan-check parameter. A
            // bill with no company is looked up under company 0L. If the same pk appears twice,
            // the first value is kept.
            Map<Object, Integer> reqToReimburseMap = Arrays.stream(tripreqbillsInfo).collect(Collectors.toMap(DataEntityBase::getPkValue, (key) -> {
                return SystemParamterUtil.getloancheckparam((Long)Optional.ofNullable(ErCommonUtils.getPk(key.getDynamicObject("company"))).orElseGet(() -> {
                    return 0L;
                }), "reqbilltoreimbursecount");
            }, (a, b) -> {
                return a;
            }));
            // With a single bill selected and the parameter at 0, an existing reimbursement makes
            // BillRelateUtils.existReimburse return true. The click is then cancelled and the
            // method returns, with no notification from this method.
            if (tripreqbillsInfo.length == 1) {
                int reqbilltoreimbursecount = SystemParamterUtil.getloancheckparam((Long)Optional.ofNullable(ErCommonUtils.getPk(tripreqbillsInfo[0].getDynamicObject("company"))).orElseGet(() -> {
                    return 0L;
                }), "reqbilltoreimbursecount");
                if (reqbilltoreimbursecount == 0 && BillRelateUtils.existReimburse(tripreqbillsInfo[0], this.getView())) {
                    evt.setCancel(true);
                    return;
                }
            }

            // Collects non-loan bills whose company parameter is 0 and that already have at least
            // one downstream reimbursement with status "A" or "D". For example, with two such
            // bills where only the first has a reimbursement in status "A", only the first is
            // listed. The entry filter is rebuilt for every bill, so existing reimbursements are
            // queried once per map entry for each bill.
            List<DynamicObject> reqExistReimburseBills = Arrays.stream(tripreqbillsInfo).filter((bill) -> {
                return !bill.getBoolean("isloan") && reqToReimburseMap.entrySet().stream().filter((entryset) -> {
                    return 0 == entryset.getValue() && BillRelateUtils.getExistReimburseBills(entryset.getKey()).stream().filter((key) -> {
                        return "A".equals(key.getString("billstatus")) || "D".equals(key.getString("billstatus"));
                    }).count() >= 1L;
                }).map(Map.Entry::getKey).collect(Collectors.toList()).contains(bill.getPkValue());
            }).collect(Collectors.toList());
            if (reqExistReimburseBills.size() >= 1) {
                // Joins the bill numbers with a trailing comma each, then cuts at the last comma.
                // For example, "R1,R2," becomes "R1,R2" in the error message.
                StringBuilder sb = new StringBuilder();
                Iterator<DynamicObject> iterator = reqExistReimburseBills.iterator();

                while(iterator.hasNext()) {
                    DynamicObject row = iterator.next();
                    sb.append(row.getString("billno"));
                    sb.append(",");
                }

                evt.setCancel(true);
                this.getView().showErrorNotification(String.format(ResManager.loadKDString("出差申请单：“%s”已经生成了下游单据，不能再次生成。", "TripReqBillList_18", "fi-er-formplugin", new Object[0]), sb.substring(0, sb.lastIndexOf(","))));
            }

            // A second, separate check: TripNotReimbursedOrderUtil builds a warning about unused
            // orders for the loaded bills. Any non-blank text cancels the click and is shown as a
            // tip, even if the error above was already shown.
            List<Object> reqBillList = Arrays.stream(tripreqbillsInfo).collect(Collectors.toList());
            String warningStr = TripNotReimbursedOrderUtil.getNotUsedOrderWarningStrByReq(reqBillList);
            if (StringUtils.isNotBlank(warningStr)) {
                evt.setCancel(true);
                this.getView().showTipNotification(warningStr);
            }
        }

    }
    /**
     * When the er_tripreqadd chooser closes with data, its "isloan" value is stored as a string.
     * It stays in the cache only while invokeOperation("new") runs, so code reached during that
     * call, such as beforeShowBill and beforeItemClick, can read it, and later opens are not
     * affected. A chooser closed without data does nothing.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        if ("er_tripreqadd".equals(actionId) && e.getReturnData() != null){
            Map returnData = (Map) e.getReturnData();
            Boolean isLoan = (Boolean) returnData.get("isloan");
            getPageCache().put("isloan", isLoan.toString());
            this.getView().invokeOperation("new");
            getPageCache().remove("isloan");
        }
    }

    /**
     * Second half of the change and revoke cycle started in beforeDoOperation. It runs only when
     * the user answers Yes, and it acts on the first selected row.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        OperateOption operateOption;
        OperationResult operationResult;
        switch (callBackId) {
            case "tripchange":
                if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                    // 获取选中行
                    ListSelectedRowCollection selectedRows = getSelectedRows();
                    Object selectId = selectedRows.get(0).getPrimaryKeyValue();
                    operateOption = OperateOption.create();
                    // Sets the confirmation variable so that beforeDoOperation's
                    // tryGetVariableValue finds it. Without it, the re-invoked "tripchange" would
                    // show the confirm box again and be cancelled again.
                    operateOption.setVariableValue(CONFIRM_AFTERTRIPCHANGE,"true");
                    operationResult  = getView().invokeOperation("tripchange",operateOption);
                    // Only after a successful change is the same bill opened for editing in a new
                    // main tab. The form id comes from the list's bill form id, so inter and
                    // standard request bills each open in their own form.
                    if (operationResult.isSuccess()) {
                        // 打开行程变更单据
                        BillShowParameter formShowParameter = new BillShowParameter();
                        // 主窗口打开新页签
                        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                        // 设置要打开的表单标识
                        formShowParameter.setFormId(((ListShowParameter) getView().getFormShowParameter()).getBillFormId());
                        formShowParameter.setBillStatus(BillOperationStatus.EDIT);
                        formShowParameter.setPkId(selectId);
                        // 显示
                        getView().showForm(formShowParameter);
                    }
                }
            break;
            case "triprevoke":
                if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                    // 获取选中行
                    ListSelectedRowCollection selectedRows = getSelectedRows();
                    Object selectId = selectedRows.get(0).getPrimaryKeyValue();

                    // 判断是否有提交的工作流，如果有则放弃
                    Long workId =  WorkflowServiceHelper.getProcessInstanceIdByBusinessKey(String.valueOf(selectId));
                    List<Long> approveres = WorkflowServiceHelper.getApproverByBusinessKey(String.valueOf(selectId));
                    if (workId != null && !workId.equals(0L) && !approveres.isEmpty()) {
                        WorkflowServiceHelper.abandon(workId);
                        BillList list = (BillList)getControl("billlistap");
                        list.refresh();
                    }

                    operateOption = OperateOption.create();
                    // The confirmation variable makes beforeDoOperation skip the prompt. A
                    // KDException from the operation is shown as a tip instead of being thrown,
                    // and afterDoOperation still reports the success or failure of the revoke.
                    operateOption.setVariableValue(CONFIRM_AFTERTRIPREVOKE,"true");
                    try {
                        getView().invokeOperation("triprevoke", operateOption);
                    } catch (KDException ex) {
                        getView().showTipNotification(ex.getMessage());
                    }
                }
            break;
            default:
            break;
        }

    }
    /**
     * Adjusts how a bill form opens from this list. Inter request entities get the
     * "_noloadsetting_" custom parameter. Bills that are new or already flagged as loan bills get
     * the "isloan" parameter and a loan caption.
     */
    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        super.beforeShowBill(e);
        if (getView() instanceof  AbstractListView && ErEntityTypeUtils.isTripReqBillInter(((AbstractListView)getView()).getEntityTypeId())) {
            Map<String,Object> config = e.getParameter().getCustomParams();
            config.put("_noloadsetting_", Boolean.TRUE);
        }
        String isLoanStr = getPageCache().get("isloan");

        BillShowParameter billShowParameter = e.getParameter();
        Object billId = billShowParameter.getPkId();
        // A null pk means a new bill. Its loan flag can only come from the page cache set by
        // closedCallBack. Boolean.parseBoolean returns false for null, so without the cache entry
        // the bill opens as a normal request.
        if (billId == null) {
            boolean isLoan = Boolean.parseBoolean(isLoanStr);
            if (isLoan) {
                Map<String, Object> customParams = new HashMap();
                customParams.put("isloan", true);
                // This replaces the show parameter's custom parameter map with a new one holding
                // "isloan", rather than adding to the existing map.
                billShowParameter.setCustomParams(customParams);
                billShowParameter.setCaption(ResManager.loadKDString("出差申请单(借)","TripReqBillList_2", "fi-er-formplugin", new Object[0]));
            }
        } else {
            // For an existing bill, the flag is read from the stored er_tripreqbill record. If no
            // record is found, or the flag is false, the parameter and caption are left unchanged.
            DynamicObject reqbill = QueryServiceHelper.queryOne("er_tripreqbill", "isloan", new QFilter[]{new QFilter("id", "=", billId)});
            if (reqbill != null && reqbill.getBoolean("isloan")) {
                billShowParameter.setCustomParam("isloan", true);
                billShowParameter.setCaption(ResManager.loadKDString("出差申请单(借)","TripReqBillList_2", "fi-er-formplugin", new Object[0]));
            }
        }




    }

    /**
     * Runs before any list operation. Push operations to reimbursement get their target form set
     * and pass a company check. "tripchange" and "triprevoke" are validated and turned into a
     * confirm prompt on their first pass.
     */
    @SdkDeprecated
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Object source = args.getSource();
        if (source instanceof Push) {
            Push push = (Push)source;
            String operateKey = push.getOperateKey();
            // Applies only to the three reimbursement push keys. The request entity id comes from
            // the list model when the view is a ListView, and otherwise from the form show
            // parameter, with "er_tripreqbill" as the starting value.
            if (StringUtils.equalsAny(operateKey, "pushreimburse", "pushtoreimburse", "pushtonotstepreim")) {
                List<Long> selectedIds = args.getListSelectedData().stream().map((data) -> {
					return (Long)data.getPrimaryKeyValue();
				}).collect(Collectors.toList());
                String reqformId = "er_tripreqbill";
                if (this.getView() instanceof ListView) {
                    ListView listView = (ListView)this.getView();
                    reqformId = listView.getListModel().getEntityId();
                } else {
                    reqformId = this.getView().getFormShowParameter().getFormId();
                }

                // Applies only when the "merge.pushdown.enable" config flag is off. If
                // TripReimburseTypeControlUtils.companyIsSame returns true for the selected ids,
                // the push is cancelled and the company-mismatch message is shown.
                if (!ErStdConfig.getBoolean("merge.pushdown.enable") && TripReimburseTypeControlUtils.companyIsSame(selectedIds, reqformId)) {
                    this.getView().showMessage(ResManager.loadKDString("当前选择的出差申请单的申请人公司不一致，请重新选择。", "TripReqBillList_5", "fi-er-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }

                String formId = "";
                // For "er_tripreqbill", the target reimbursement form is chosen by
                // TripReimburseTypeControlUtils from the selected bills. Any other request entity
                // always pushes to "er_tripreimburse_cardgrid".
                if (reqformId.equals("er_tripreqbill")) {
                    formId = TripReimburseTypeControlUtils.getTripReqBillReimType(selectedIds, false);
                } else {
                    formId = "er_tripreimburse_cardgrid";
                }

                // The target form id and the operation key travel to the conversion as variables
                // on the push option. setTripReqBillReimType is then called for the same ids.
                push.getOption().setVariableValue("botp_push_target_bill_formid", formId);
                push.getOption().setVariableValue("botp_push_op_key", operateKey);
                TripReimburseTypeControlUtils.setTripReqBillReimType(selectedIds);
            }
        }
        String opKey = ((AbstractOperate)source).getOperateKey();
        //行程变更操作
        Set<Long> selectedDatas = args.getListSelectedData().stream().map(data ->(Long) data.getPrimaryKeyValue()).collect(Collectors.toSet());
        switch(opKey){
            case "tripchange":
                // The first pass has no confirmation variable. It validates through
                // checkBeforeTripChange, opens the confirm box and cancels, and confirmCallBack
                // later re-invokes with the variable set.
                if (!((FormOperate)source).getOption().tryGetVariableValue(CONFIRM_AFTERTRIPCHANGE, new RefObject())) {
                    if(!checkBeforeTripChange(selectedDatas)){
                        args.setCancel(true);
                        return;
                    }
                    ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("tripchange", this);
                    String confirmTip = ResManager.loadKDString("行程变更后，数据无法恢复到原行程。是否确认变更？", "TripReqBillList_6", "fi-er-formplugin", new Object[0]);
                    this.getView().showConfirm(confirmTip, MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBacks);
                    args.setCancel(true);
                }
            break;
            case "triprevoke":
                // Revoke accepts exactly one bill. That bill must have "ischange" set and status "A"
                // or "D", or the operation is cancelled with a tip.
                if (selectedDatas.size()!=1){
//                    多选校验
                    this.getView().showTipNotification(ResManager.loadKDString("不支持多条记录批量操作，请确认只选择一条记录。", "TripReqBillList_7", "fi-er-formplugin", new Object[0]));
                    args.setCancel(true);
                    break;
                }else if (selectedDatas.size()==1){
//                    校验单据是否为已变更状态
                    ListSelectedRow row = args.getListSelectedData().get(0);
                    String entityName = ((AbstractListView)this.getView()).getListModel().getEntityId();
                    DynamicObject item = QueryServiceHelper.queryOne(entityName, "ischange,billstatus", new QFilter[]{new QFilter("id", "=", row.getPrimaryKeyValue())});
                    if (!item.getBoolean("ischange")){
                        this.getView().showTipNotification(ResManager.loadKDString("不满足操作条件：只有进行过变更的单据才允许撤销变更。", "TripReqBillList_11", "fi-er-formplugin", new Object[0]));
                        args.setCancel(true);
                        break;
                    }else {
//                        校验单据状态为暂存或者拒绝
                        if (item.getString("billstatus").equals("A")||item.getString("billstatus").equals("D") ){
                        }else {
                            this.getView().showTipNotification(ResManager.loadKDString("操作条件不满足：只有单据状态为“暂存”或“审核不通过”的单据才可撤销变更。", "TripReqBillList_12", "fi-er-formplugin", new Object[0]));
                            args.setCancel(true);
                            break;
                        }
                    }
                }
                // Reached only when the checks above did not break out of the switch. It prompts
                // once, and the re-invoked operation carries the variable, so it runs without
                // prompting.
                if (!((FormOperate)source).getOption().tryGetVariableValue(CONFIRM_AFTERTRIPREVOKE, new RefObject())) {
                    ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("triprevoke", this);
                    String confirmTip = ResManager.loadKDString("撤销变更会将数据恢复到原行程，此过程不可逆，是否确认撤销？", "TripReqBillList_8", "fi-er-formplugin", new Object[0]);
                    this.getView().showConfirm(confirmTip, MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBacks);
                    args.setCancel(true);
                }
            break;
            default:
            break;
        }
    }

    /**
     * After a revoke, a success or failure notification is shown from the operation result. The
     * grid is refreshed in both cases so the rows show their current state.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        String opKey = e.getOperateKey();
        if ("triprevoke".equalsIgnoreCase(opKey)){
            OperationResult result = e.getOperationResult();
            if(result.isSuccess()){
                this.getView().showSuccessNotification(ResManager.loadKDString("行程已成功撤销。", "TripReqBillList_9", "fi-er-formplugin", new Object[0]));
            }else{
                this.getView().showTipNotification(ResManager.loadKDString("行程撤销失败。", "TripReqBillList_10", "fi-er-formplugin", new Object[0]));
            }
            BillList list=(BillList)this.getControl("billlistap");
            list.refresh();
        }
    }

    /**
     * Adjusts the list query in two independent steps: button visibility for inter request
     * entities, and widening the special data permission filter when the traveler reservation
     * config is on.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        Long userId = Long.valueOf(RequestContext.get().getUserId());
        boolean emParameter = TripSyncConfigUtil.getBoolean("Reservation_ personnel_range");
        if (e.getQFilters() != null && getView() instanceof ListView) {
            ListView view = (ListView) getView();
            if (ErEntityTypeUtils.isTripReqBillInter(view.getEntityTypeId())) {
                // Looks for a filter, at the top level or nested, of the form biztype = "1", with
                // the value compared as the string "1". The listed buttons are shown only when
                // such a filter is present, and are hidden otherwise.
                Optional optional = e.getQFilters().stream().filter(m -> ("biztype".equals(m.getProperty()) && "=".equals(m.getCP()) && "1".equals(m.getValue()))
                        || m.getNests(true).stream().anyMatch(n -> "biztype".equals(n.getFilter().getProperty()) && "=".equals(n.getFilter().getCP()) && "1".equals(n.getFilter().getValue()))
                ).findAny();
                getView().setVisible(optional.isPresent(), "tblnew", "pushtonotstepreim", "pushtoreimburse", "book", "intertripchange", "bar_unaudit","bar_loan");
            }
        }
        // Controlled by the config key "Reservation_ personnel_range", spelled as it stands. Inter
        // request lists return here, so the extra filter applies only to other request entities.
        if (emParameter) {
                List<ControlAp<?>> metaItems = new ArrayList<>();
                IFormView view = getView();
                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    String billFormId = listView.getListModel().getEntityId();
                    if (ErEntityTypeUtils.isTripReqBillInter(billFormId)) {
                        return;
                    }
                    try {
                        metaItems = TripReqBillUtil.getMetaItems(billFormId);
                    } catch (Exception ex) {
                        metaItems = new ArrayList<>();
                    }
                }

                Boolean existProp = TripReqBillUtil.judgeIsExistProp(metaItems, "multitravelers");

                // When the form has a "multitravelers" field and a special permission filter
                // exists, an OR condition is added. The current user then also sees bills that
                // list them among the travelers.
                if (e.getSpecialDataPermQFilter() != null && existProp) {
                    QFilter qf = new QFilter("multitravelers.fbasedataid_id", "=", userId);
                    e.getSpecialDataPermQFilter().or(qf);
                }
            }


    }
    /**
     * Returns whether the single selected bill may have its trip changed, showing a tip or error
     * for each refusal. The checks run in order: exactly one bill, the bill exists, its status is
     * "E" or it is a loan bill, and no linked reimbursement outside status "H".
     */
    private boolean checkBeforeTripChange(Set<Long> selectedDatas) {
        if (selectedDatas.size() != 1) {
            this.getView().showTipNotification(ResManager.loadKDString("仅支持单选出差申请单进行行程变更。", "TripReqBillList_13", "fi-er-formplugin", new Object[0]));
            return false;
        } else {
            Long selectReqBillId = selectedDatas.stream().findFirst().get();
            String entityName = ((AbstractListView)this.getView()).getListModel().getEntityId();
            DynamicObject reqBill = QueryServiceHelper.queryOne(entityName, "billno,billstatus,isloan", new QFilter[]{new QFilter("id", "=", selectReqBillId)});
            if (null == reqBill) {
                this.getView().showErrorNotification(ResManager.loadKDString("数据库无法查询到数据，请刷新页面后尝试。", "TripAutoOpenedListPlugin_2", "fi-er-formplugin", new Object[0]));
                return false;
            } else if (!"E".equals(reqBill.get("billstatus")) && !reqBill.getBoolean("isloan")) {
                this.getView().showTipNotification(ResManager.loadKDString("只有“审核通过”的出差申请单才能进行行程变更。", "TripReqBillList_14", "fi-er-formplugin", new Object[0]));
                return false;
            } else {
                // BFTrackerServiceHelper returns the downstream bill ids grouped by target entity
                // name. With no downstream bills at all, the change is allowed immediately.
                Map<String, HashSet<Long>> targetBills = BFTrackerServiceHelper.findTargetBills(entityName, Collections.singleton(selectReqBillId).toArray(new Long[0]));
                if (targetBills.isEmpty()) {
                    return true;
                } else {
                    HashSet<Long> targetBillIds = targetBills.get("er_tripreimbursebill");
                    boolean exists;
                    if (targetBillIds != null && !targetBillIds.isEmpty()) {
                        // Any linked "er_tripreimbursebill" whose status is not "H" blocks the
                        // change. Linked bills that are all in status "H" do not block it.
                        exists = QueryServiceHelper.exists("er_tripreimbursebill", new QFilter[]{(new QFilter("id", "in", targetBillIds)).and("billstatus", "!=", "H")});
                        if (exists) {
                            this.getView().showTipNotification(ResManager.loadKDString("所选的出差申请单存在已关联的差旅报销单，不允许变更行程。", "TripReqBillList_15", "fi-er-formplugin", new Object[0]));
                            return false;
                        }
                    }

                    // Inter request entities are also checked against linked
                    // "er_tripreimburse_cardgrid" bills, with the same status "H" rule and the
                    // same message.
                    if (ErEntityTypeUtils.isTripReqBillInter(entityName)) {
                        targetBillIds = targetBills.get("er_tripreimburse_cardgrid");
                        if (targetBillIds != null && !targetBillIds.isEmpty()) {
                            exists = QueryServiceHelper.exists("er_tripreimburse_cardgrid", new QFilter[]{(new QFilter("id", "in", targetBillIds)).and("billstatus", "!=", "H")});
                            if (exists) {
                                this.getView().showTipNotification(ResManager.loadKDString("所选的出差申请单存在已关联的差旅报销单，不允许变更行程。", "TripReqBillList_15", "fi-er-formplugin", new Object[0]));
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        }
    }


}
