/*
 * Drives the expense-reimbursement mobile home page. It wires tile clicks to mobile bill lists and
 * pop-up forms, and shows or hides tiles by configuration, license and data. It fills the
 * pending-item panels (awaiting reimbursement, outstanding loans, awaiting receipt) from service
 * queries, both when the page's data is created and again whenever a child form opened with a
 * close callback is closed. List pages go through showMobList, which picks the app id from the
 * licensed modules. Close callbacks come back to closedCallBack, which refreshes the panels first
 * and then routes on the callback's action id.
 */
package kd.fi.er.formplugin.daily.mobile;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.list.MobileListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.er.business.servicehelper.BaseCurrencyServiceHelper;
import kd.fi.er.business.servicehelper.CommonServiceHelper;
import kd.fi.er.business.utils.AmountFormatsUtil;
import kd.fi.er.business.utils.ErStdConfig;
import kd.fi.er.common.ShowPageUtils;
import kd.fi.er.formplugin.invoicecloud.usecase.ShowInvoiceCloudPageUtil;
import kd.fi.er.formplugin.mobile.amount.query.AmountQueryAndReimburseForMobUtils;
import kd.fi.er.formplugin.pool.mobile.OpenFormUtil;
import kd.fi.er.model.FormModel;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang.StringUtils;

public class ErMainPagePlugin extends AbstractMobFormPlugin {
    private static final Log logger = LogFactory.getLog(ErMainPagePlugin.class);
    private static final String CACHE_TAX_REG_NUM = "cacheTaxRegNum";

    /**
     * Default app id; preOpenForm and showMobList fall back to it, and most pop-up forms opened
     * from click use it.
     */
    private static final String IR_APP_ID = "exp";
    /**
     * App id given to the pay-apply, project-apply and contract lists, and to prepay and
     * public-reimburse lists when that module is licensed.
     */
    private static final String PUB_APP_ID = "cexp";

    /**
     * These keys serve both as registered click targets and as case labels in click, so renaming
     * one must change both places.
     */
    private static final String MBLOCK_PUBLICREIMBURSE = "mblock_publicreimburse";
    private static final String MBLOCK_REIMCTLAPPLY = "mblock_reimctlapply";
    private static final String MBLOCK_DAILYVEHICLEBIL = "mblock_dailyvehiclebil";

    @Override
    @SdkDeprecated
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the keys listed here reach click, and a key without a matching case in click's
        // switch does nothing. Adding a tile therefore means adding it both here and as a case
        // below.
        addClickListeners(new String[]{
                "mblock_reimburse",
                "mblock_loan",
                "floatbuttonap_new",
                "mcostrequest",
                "amt_query",
                "flex_dailylaon",
                "flex_receivable",
                "imag_help",
                MBLOCK_PUBLICREIMBURSE,
                "mblock_repay",
                "expense_record",
                "expense_jcl",
                "expense_wdfy",
                MBLOCK_REIMCTLAPPLY,
                "mblock_prepaybill",
                "mblock_applypaybill",
                "wf_mobile",
                MBLOCK_DAILYVEHICLEBIL,
                "mblock_applyproject",
                "mblock_mealbill",
                "mblock_contract",
                "mblock_boards"
        });
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        ShowInvoiceCloudPageUtil.registCheckback(this);
        IFormView view = this.getView();
        view.setVisible(AmountQueryAndReimburseForMobUtils.isCanShowAmtQuery(), new String[]{"amt_query"});
        // The boards tile is shown only if at least one er_biz_info row has enable = "1". This
        // query runs on every data bind.
        view.setVisible(QueryServiceHelper.exists("er_biz_info", new QFilter[]{new QFilter("enable", "=", "1")}), new String[]{"mblock_boards"});
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Fills the panels once for the new page; closedCallBack repeats this after child forms
        // close.
        this.initNotReimburse();
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        FormShowParameter showParameter = (FormShowParameter) e.getSource();
        // Only a null app id or "tra" is replaced with "exp"; any other app id on this page's show
        // parameter is kept. For example, "cexp" stays "cexp".
        if (showParameter.getAppId() == null || showParameter.getAppId().equals("tra")) {
            showParameter.setAppId(IR_APP_ID);
        }
    }

    @Override
    @SdkDeprecated
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        Map<String, Object> paraMap = new HashMap();
        // Read once per click. It selects the generic bos_moblist template instead of each bill's
        // own list template, but only for the cases that test it.
        boolean useMobListNewTemplate = ErStdConfig.isUseMobListNewTemplate();
        switch (key) {
            case "mblock_reimburse":
                if (useMobListNewTemplate) {
                    showMobList("er_dailyreimbursebill", "bos_moblist", null, null);
                } else {
                    showMobList("er_dailyreimbursebill", "er_reimbursebill_moblist", null, null);
                }
                break;
            case MBLOCK_PUBLICREIMBURSE:
                if (useMobListNewTemplate) {
                    showMobList("er_publicreimbursebill", "bos_moblist", null, null);
                } else {
                    showMobList("er_publicreimbursebill", "er_reimbursebill_moblist", null, null);
                }
                break;
            case "mblock_loan":
                if (useMobListNewTemplate) {
                    showMobList("er_dailyloanbill", "bos_moblist", null, null);
                } else {
                    showMobList("er_dailyloanbill", "er_dlbill_mobtemplate", null, null);
                }
                break;
            case "mblock_repay":
                if (useMobListNewTemplate) {
                    showMobList("er_repaymentbill", "bos_moblist", null, null);
                } else {
                    showMobList("er_repaymentbill", "er_repaybill__mobtemplate", null, null);
                }
                break;
            case "floatbuttonap_new":
                // If the callback action id for this dialog is its form id, closedCallBack matches
                // it through a case-insensitive comparison. That branch opens the form the user
                // picked.
                FormModel formModel = new FormModel("er_addnew_dialog_daily", ResManager.loadKDString("新增", "ErMainPagePlugin_0", "fi-er-formplugin", new Object[0]), "5", true);
                ShowPageUtils.showPage(formModel, this);
                break;
            case "mcostrequest":
                if (useMobListNewTemplate) {
                    showMobList("er_dailyapplybill", "bos_moblist", null, null);
                } else {
                    showMobList("er_dailyapplybill", "er_dapplybill_mobtemplate", null, null);
                }
                break;
            case "amt_query":
                MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
                formShowParameter.setAppId(IR_APP_ID);
                formShowParameter.setFormId("er_employee_amt_query_mb");
                formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
                formShowParameter.setCaption(ResManager.loadKDString("额度查询", "ErMainPagePlugin_1", "fi-er-formplugin", new Object[0]));
                this.getView().showForm(formShowParameter);

                break;
            // Ignores the template setting and always uses the loan bill's own template. The
            // tabKey and caption open it on the awaiting-reimbursement view.
            case "flex_dailylaon":
                paraMap.put("tabKey", "noReimburse");
                showMobList("er_dailyloanbill", "er_dlbill_mobtemplate", paraMap, ResManager.loadKDString("待报销", "ErMainPagePlugin_3", "fi-er-formplugin", new Object[0]));

                break;
            case "flex_receivable":
                if (useMobListNewTemplate) {
                    paraMap.put("tabKey", "todo");
                    showMobList("er_dailyreimbursebill", "er_reimbursebill_moblist", paraMap, null);
                } else {
                    showMobList("er_dailyreimbursebill", "er_reimbursebill_moblist", null, null);
                }
                break;
            case "imag_help":
                Map<String, Object> para = new HashMap();
                para.put("formId", "er_todotips");
                FormShowParameter showParameter = FormShowParameter.createFormShowParameter(para);
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                // No branch in closedCallBack matches "callBackName", so closing the tips form
                // only refreshes the pending panels.
                CloseCallBack closeCallBack = new CloseCallBack(this, "callBackName");
                showParameter.setCloseCallBack(closeCallBack);
                this.getView().showForm(showParameter);
                break;
            case "expense_record":
                MobileBillShowParameter mfsp = new MobileBillShowParameter();
                // This action id makes closedCallBack open the My Expenses card list after the
                // record form closes. The trip record below does the same.
                mfsp.setCloseCallBack(new CloseCallBack(this, "expense_record"));
                mfsp.setAppId(IR_APP_ID);
                mfsp.setFormId("er_expense_recordbill_mob");

                mfsp.getOpenStyle().setShowType(ShowType.Floating);
                mfsp.setCaption(ResManager.loadKDString("记费用", "ErMainPagePlugin_8", "fi-er-formplugin", new Object[0]));
                this.getView().showForm(mfsp);

                break;
            case "expense_jcl":
                MobileBillShowParameter mfspJcl = new MobileBillShowParameter();
                mfspJcl.setCloseCallBack(new CloseCallBack(this, "expense_jcl"));
                mfspJcl.setAppId(IR_APP_ID);
                mfspJcl.setFormId("er_trip_recordbill_mob");

                mfspJcl.getOpenStyle().setShowType(ShowType.Floating);
                mfspJcl.setCaption(ResManager.loadKDString("记差旅", "ErMainPagePlugin_9", "fi-er-formplugin", new Object[0]));
                this.getView().showForm(mfspJcl);

                break;
            case "expense_wdfy":
                // No close callback is set here, so closing this form does not trigger
                // closedCallBack or a panel refresh.
                MobileFormShowParameter mfspWdfy = new MobileFormShowParameter();
                mfspWdfy.setAppId(IR_APP_ID);
                mfspWdfy.setFormId("er_expense_list_card_mb");

                mfspWdfy.getOpenStyle().setShowType(ShowType.Floating);
                mfspWdfy.setCaption(ResManager.loadKDString("我的费用", "ErMainPagePlugin_10", "fi-er-formplugin", new Object[0]));
                this.getView().showForm(mfspWdfy);

                break;
            case MBLOCK_REIMCTLAPPLY:
                // Always uses bos_moblist regardless of the template setting, with the app id
                // chosen by showMobList.
                showMobList("er_reimctlapplybill", "bos_moblist", null, null);
                break;
            case "mblock_prepaybill":
                showMobList("er_prepaybill", "bos_moblist", null, null);
                break;
            case "mblock_applypaybill":
                // Built inline rather than through showMobList, so the app id is fixed to "cexp"
                // and no license check is made. The project-apply and contract cases below work
                // the same way.
                MobileListShowParameter payApplyListParameter = new MobileListShowParameter();
                payApplyListParameter.setBillFormId("er_applypaybill");
                payApplyListParameter.setFormId("bos_moblist");
                payApplyListParameter.getOpenStyle().setShowType(ShowType.Floating);
                payApplyListParameter.setAppId(PUB_APP_ID);
                payApplyListParameter.setHasRight(true);
                this.getView().showForm(payApplyListParameter);
                break;
            case "wf_mobile":
                String clientFullContextPath = RequestContext.get().getClientFullContextPath();
                String suffixUrl = "mobile.html#/form/wf_mobilelist_mob";
                // The work-flow list URL is the client context path with the mobile hash route for
                // wf_mobilelist_mob appended. It is handed to er_wfmobilelist_mb through
                // customParam.
                String url = clientFullContextPath + suffixUrl;

                Map<String, Object> customParam = new HashMap();
                customParam.put("url", url);

                Map<String, Object> paramMap = new HashMap();
                paramMap.put("formType", "5");
                paramMap.put("formId", "er_wfmobilelist_mb");

                paramMap.put("customParam", customParam);
                // With needCallBack false, closing the approval list is not expected to come back
                // through closedCallBack.
                paramMap.put("needCallBack", Boolean.FALSE);
                paramMap.put("formName", ResManager.loadKDString("审批待办", "ErMainPagePlugin_7", "fi-er-formplugin", new Object[0]));
                ShowPageUtils.showPage(paramMap, this);
                break;
            case MBLOCK_DAILYVEHICLEBIL:
                showMobList("er_dailyvehiclebill", "bos_moblist", null, null);
                break;
            case "mblock_applyproject":
                MobileListShowParameter projectListParameter = new MobileListShowParameter();
                projectListParameter.setBillFormId("er_applyprojectbill");
                projectListParameter.setFormId("bos_moblist");
                projectListParameter.getOpenStyle().setShowType(ShowType.Floating);
                projectListParameter.setAppId(PUB_APP_ID);
                projectListParameter.setHasRight(true);
                this.getView().showForm(projectListParameter);
                break;
            case "mblock_mealbill":
                showMobList("er_mealapplication_bill", "bos_moblist", null, null);
                break;
            case "mblock_contract":
                MobileListShowParameter contractListParameter = new MobileListShowParameter();
                contractListParameter.setBillFormId("er_contractbill");
                contractListParameter.setFormId("bos_moblist");
                contractListParameter.getOpenStyle().setShowType(ShowType.Floating);
                contractListParameter.setAppId(PUB_APP_ID);
                contractListParameter.setHasRight(true);
                this.getView().showForm(contractListParameter);
                break;
            case "mblock_boards":
                // Opened with no app id and no close callback.
                MobileFormShowParameter mobParameter = new MobileFormShowParameter();
                mobParameter.setFormId("er_trip_boards_financemob");
                mobParameter.getOpenStyle().setShowType(ShowType.Floating);
                this.getView().showForm(mobParameter);
                break;
        }
    }

    /**
     * Opens a floating mobile list for billFormId using the list template formId. It chooses the
     * app id before showing the list and applies a caption or custom params only when they are
     * non-null.
     */
    private void showMobList(String billFormId, String formId, Map<String, Object> paraMap, String caption) {
        MobileListShowParameter showParameter = new MobileListShowParameter();
        showParameter.setBillFormId(billFormId);
        showParameter.setFormId(formId);

        showParameter.getOpenStyle().setShowType(ShowType.Floating);

        String appid = IR_APP_ID;
        // Only these three bills consult the license. Every other bill, and these three when the
        // license set is empty or null, open under "exp".
        if (billFormId.equals("er_prepaybill") || billFormId.equals("er_publicreimbursebill") || billFormId.equals("er_repaymentbill")) {
            Set<String> licenseModules = LicenseServiceHelper.getLicenseModules();
            if (CollectionUtils.isNotEmpty(licenseModules)) {
                if (licenseModules.stream().anyMatch(m -> IR_APP_ID.equalsIgnoreCase(m))) {
                    appid = IR_APP_ID;
                }

                // Module names match without regard to case. For example, licensed modules {EXP,
                // CEXP} give "cexp" for er_publicreimbursebill and "exp" for er_repaymentbill.
                // With {EXP, TRA}, er_repaymentbill gets "tra".
                if (billFormId.equals("er_prepaybill") || billFormId.equals("er_publicreimbursebill")) {
                    appid = licenseModules.stream().anyMatch(m -> PUB_APP_ID.equalsIgnoreCase(m)) ? PUB_APP_ID : appid;
                }

                if (billFormId.equals("er_repaymentbill")) {
                    appid = licenseModules.stream().anyMatch(m -> "tra".equalsIgnoreCase(m)) ? "tra" : appid;
                }
            }
        }
        showParameter.setAppId(appid);

        if (caption != null) {
            showParameter.setCaption(caption);
        }
        if (paraMap != null) {
            showParameter.setCustomParams(paraMap);
        }
        // Permission is marked as granted on the parameter for every list opened here.
        showParameter.setHasRight(true);
        this.getView().showForm(showParameter);
    }

    /**
     * Opens the reimbursement-type selection page and passes the raw invoice list unchanged under
     * the invoiceReimburse custom param.
     */
    protected void jumpToSelectPage(List rawInvoiceLst) {
        Map<String, Object> customParam = new HashMap();
        customParam.put("invoiceReimburse", rawInvoiceLst);
        FormModel formModel = new FormModel("er_reimtype_select", "", "5", true, customParam);
        ShowPageUtils.showPage(formModel, this);
    }

    public void closedCallBack(ClosedCallBackEvent e) {
        // Runs for every callback that reaches here, whatever its action id, so the pending panels
        // reflect changes made in the closed form.
        this.initNotReimburse();
        String actionId = e.getActionId();
        if ("er_addNew_dialog_daily".equalsIgnoreCase(actionId)) {
            // Return data is cast to FormModel, so any other non-null type fails the cast. A null
            // return leaves the page as it is.
            if (e.getReturnData() != null) {
                FormModel formModel = (FormModel) e.getReturnData();
                if (formModel == null) {
                    return;
                }

                String formId = formModel.getFormId();
                // A model with an empty form id stands for an entry with no form yet, and the user
                // gets the coming-soon message instead.
                if (StringUtils.isEmpty(formId)) {
                    this.getView().showMessage(ResManager.loadKDString("敬请期待", "ErMainPagePlugin_4", "fi-er-formplugin", new Object[0]));
                    return;
                }

                FormShowParameter formShowParameter = formModel.getFormShowParameter();

                Map<String, Object> params = formModel.getCustomParam();
                // An appId custom param in the model overrides whatever app id the model's show
                // parameter carried.
                if (params != null && params.get("appId") != null) {
                    formShowParameter.setAppId((String) params.get("appId"));
                }

                if (formModel.getCallBack()) {
                    // The callback action id is the opened form's id. Unless it equals one of the
                    // ids tested here, its close only refreshes the panels.
                    formShowParameter.setCloseCallBack(new CloseCallBack(this, formModel.getFormId()));
                }
                this.getView().showForm(formShowParameter);
            }
        } else if ("expense_record".equalsIgnoreCase(actionId) || "expense_jcl".equalsIgnoreCase(actionId)) {
            // After recording an expense or a trip, the My Expenses list opens. Its action id
            // "er_expense_list_card_mb11" matches no branch, so closing it only refreshes the
            // panels.
            OpenFormUtil.openMobileFormPage(getView(), ResManager.loadKDString("我的费用", "ErMainPagePlugin_10", "fi-er-formplugin", new Object[0]), "er_expense_list_card_mb", ShowType.Floating, null, new CloseCallBack(this, "er_expense_list_card_mb11"));
        }
    }

    /**
     * Loads three figures for the current user: the count of trips awaiting reimbursement, the
     * outstanding amount, and the amount not yet received in the bank. It writes the amount not
     * yet received into its label in the org's base currency, then shows the panels and hides
     * each one whose figure is zero.
     */
    public void initNotReimburse() {

        Long currentUserID = CommonServiceHelper.getCurrentUserID();

        // Expects the map to hold an Integer under "tripNotReimburseCount"; it is unboxed to an
        // int.
        Map<String, Object> countMap = CommonServiceHelper.getNotReimburseCountUsedByEmPage(CommonServiceHelper.getCurrentUserID());
        int tripNotReimburseCount = (Integer) countMap.get("tripNotReimburseCount");
        BigDecimal amount = CommonServiceHelper.getTripReimburseOutStandingAmount(currentUserID);

        //待收款
        Label labelap_receivablev = (Label) this.getView().getControl("labelap_receivablev");
        BigDecimal notArrivedBankAmount = CommonServiceHelper.getReceivableInDailyReimburse(currentUserID);
        // The currency comes from the request's current org, not the user's, and it controls how
        // the receivable amount is formatted.
        DynamicObject currency = BaseCurrencyServiceHelper.getBaseCurrencyObject(RequestContext.get().getOrgId());

        AmountFormatsUtil.setAmountLabel(labelap_receivablev, currency, notArrivedBankAmount);


        this.getView().setVisible(true, new String[]{"flex_waiting", "flex_oustangding", "flex_receivable", "flex_notreimburse"});
        //待报销
        if (tripNotReimburseCount == 0) {
            this.getView().setVisible(false, new String[]{"flex_waiting"});
        }
        //借款未还
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            this.getView().setVisible(false, new String[]{"flex_oustangding"});
        }
        //待收款
        if (notArrivedBankAmount.compareTo(BigDecimal.ZERO) == 0) {
            this.getView().setVisible(false, new String[]{"flex_receivable"});
        }
        //无待办
        if (tripNotReimburseCount == 0 && amount.compareTo(BigDecimal.ZERO) == 0 && notArrivedBankAmount.compareTo(BigDecimal.ZERO) == 0) {
            this.getView().setVisible(false, new String[]{"flex_notreimburse"});
        }
    }
}
