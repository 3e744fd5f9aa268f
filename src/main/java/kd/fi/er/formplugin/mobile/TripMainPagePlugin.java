/*
 * Runs the mobile travel home page. After data binding it may show an overdue-order reminder, then
 * picks which header and reimbursement menu entries are visible. On new data it awards a
 * first-entry score, fills the not-reimbursed count and outstanding amount, and fills the current
 * user's rank, yearly score and top avatars. Clicks are routed by control key, either through the
 * static controlMap or through explicit branches, to open forms, mobile lists or the AI robot.
 * closedCallBack refreshes the counters and then handles results by action id.
 */
package kd.fi.er.formplugin.mobile;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.ai.util.AIPlatformUtil;
import kd.bos.bill.MobileFormPosition;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.MobileListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.url.UrlService;
import kd.fi.er.business.servicehelper.BaseCurrencyServiceHelper;
import kd.fi.er.business.servicehelper.CommonServiceHelper;
import kd.fi.er.business.servicehelper.IntegralServiceHelper;
import kd.fi.er.business.trip.overtime.TripOrderBillOvertimeHelper;
import kd.fi.er.business.trip.util.TripCommonUtil;
import kd.fi.er.business.utils.AmountFormatsUtil;
import kd.fi.er.business.utils.ErStdConfig;
import kd.fi.er.business.utils.SystemParamterUtil;
import kd.fi.er.business.utils.TripUserGrantUtils;
import kd.fi.er.common.ShowPageUtils;
import kd.fi.er.model.FormModel;
import kd.fi.er.model.MainPageModel;

import org.apache.commons.lang3.StringUtils;

/**
 * 差旅移动端首页
 *
 */
public class TripMainPagePlugin extends AbstractFormPlugin {

    /**
     * Maps each clickable control key to the form it opens. It is static, so every instance shares
     * it, and the static block fills it once. registerListener registers every key as a click
     * listener, and click looks keys up here. Many leaderboard keys point to the same form, so
     * tapping any part of that area opens the board.
     */
    protected static final Map<String, MainPageModel> controlMap = new HashMap<>();
    private static final Log logger = LogFactory.getLog(TripMainPagePlugin.class);
    //个人登录app增加的积分10
    public static final int INTEGRALSCORE = 10;
    /**
     * App id given to forms opened without one (see preOpenForm and closedCallBack) and always set
     * on mobile lists from showMobList.
     */
    private static final String ER_APP_ID = "tra";

    private static final String FLEX_HEADER = "flex_header";
    private static final String FLEX_TRIPIMG = "flex_tripimg";
    /**
     * Rank shown in labelap_myintegrerankv. It starts at 1 and is overwritten in
     * afterCreateNewData only when a rank can be worked out. If the user's row is absent from the
     * score list, the value stays at 1.
     */
    private int myRank = 1;


    static {
        // click handles flex_tripimg in its own branch before any map lookup, so for this key the
        // entry only supplies the click listener.
        controlMap.put(FLEX_TRIPIMG, new MainPageModel("er_timeline", ResManager.loadKDString("个人足迹", "TripMainPagePlugin_0", "fi-er-formplugin", new Object[0]), "5"));
        // click also builds this same form directly after the map lookup, so the result matches
        // either way.
        controlMap.put("mmutirptips", new MainPageModel("er_triptiplist", ResManager.loadKDString("差旅贴士", "TripMainPagePlugin_1", "fi-er-formplugin", new Object[0]), "5"));
        // The trailing true becomes the FormModel callback flag in click. closedCallBack expects
        // the action id er_addNew_dialog and opens the form chosen in this dialog.
        controlMap.put("floatbuttonap", new MainPageModel("er_addNew_dialog", ResManager.loadKDString("新增", "TripMainPagePlugin_2", "fi-er-formplugin", new Object[0]), "5", true));
        controlMap.put("flexp_lowintegral2", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));
        controlMap.put("flex_lowcarbonintegre", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));
        controlMap.put("labelap_myintegrerankv", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));
        controlMap.put("flex_myintegrerank", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));
        controlMap.put("labelap_lowcarbonintegrv", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));
        controlMap.put("labelap_myintegrerank", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));
        controlMap.put("labelap_lowcarbonintegre", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));
        controlMap.put("image_avatarthrid", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));
        controlMap.put("image_avatartwo", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));
        controlMap.put("image_avatar", new MainPageModel("er_integralboard_m", ResManager.loadKDString("低碳积分榜", "TripMainPagePlugin_3", "fi-er-formplugin", new Object[0]), "5"));

    }

    /**
     * 注册控件监听
     *
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The set is copied into an array because addClickListeners takes varargs of String.
        Set<String> controlIdSet = controlMap.keySet();
        String[] controlIds = controlIdSet.toArray(new String[controlIdSet.size()]);
        this.addClickListeners(controlIds);
        // These keys have no controlMap entry. click matches each one explicitly, so a new key
        // here also needs its own branch there.
        this.addClickListeners(new String[]{"mnutriprequest", "mnutripreimbur", "flex_oustangding", "flex_waiting", "imag_help", FLEX_HEADER, "mnutripreimburgrid", "wf_mobile"});
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        FormShowParameter p = (FormShowParameter) e.getSource();
        // The default app id is set only when none is present, so an app id chosen by the caller
        // is kept.
        if (p.getAppId() == null) {
            p.setAppId(ER_APP_ID);
        }
        // The custom param switches off the per-form-number permission app id check for forms
        // opened from this page.
        p.setCustomParam("isNeedCheckPermAppIdsByFormNum", false);
    }

    @Override
    public void afterBindData(EventObject e) {
        // The overdue-order reminder runs only when checkServerAuth returns false for this view
        // with an empty string argument.
        boolean hasServerAuth = TripUserGrantUtils.checkServerAuth(this.getView(), "", false);
        if(!hasServerAuth) {
            checkOvertimeOrderBill();
        }
		//根据公司配置控制小K头图与足迹图片的显示
		this.setFlexHeader();

		// Runs after setFlexHeader; the two touch separate controls, so their order does not
		// matter.
		this.setTripReimMenu();
    }

    private void setTripReimMenu() {
    	String tripReimType = SystemParamterUtil.getTripReimburseTypeByCurrentUser();
    	// Only the values card and grid change visibility. Any other value, null included, leaves
    	// both menu entries as the form designer set them.
    	if (StringUtils.equals(tripReimType, "card")) {
    		this.getView().setVisible(Boolean.TRUE, "mnutripreimbur");
    		this.getView().setVisible(Boolean.FALSE, "mnutripreimburgrid");
    	} else if (StringUtils.equals(tripReimType, "grid")) {
    		this.getView().setVisible(Boolean.FALSE, "mnutripreimbur");
    		this.getView().setVisible(Boolean.TRUE, "mnutripreimburgrid");
    	}
	}

	private void setFlexHeader() {
		Long mainCompany = CommonServiceHelper.getCompanyIdByUserId(CommonServiceHelper.getCurrentUserID());
		Control header_banner = this.getControl(FLEX_HEADER);
		// All three conditions must hold to hide the footprint image and keep the header. If the
		// header control is missing, the company id is null or the setting is off, the header is
		// hidden and the footprint stays.
		if (header_banner != null && mainCompany != null && SystemParamterUtil.isUseLittleKApp(mainCompany)) {
			this.getView().setVisible(false, FLEX_TRIPIMG);
		} else {
	        this.getView().setVisible(false, FLEX_HEADER);
		}
	}

    private void checkOvertimeOrderBill() {
        // The request user id is a string. A non-numeric value makes Long.parseLong throw.
        long userId = Long.parseLong(RequestContext.get().getUserId());

        TripOrderBillOvertimeHelper helper = new TripOrderBillOvertimeHelper();

        List<DynamicObject> overtimeOrderBill = helper.getOrderToRemind(userId);

        // An empty list shows nothing. Otherwise the number of orders goes to the reminder as
        // custom param count, shown modally from the bottom. Its close goes to closedCallBack
        // under er_overtime_remind.
        if (!overtimeOrderBill.isEmpty()) {
            Map customParam = new HashMap();
            customParam.put("count", overtimeOrderBill.size());

            Map<String, Object> para = new HashMap<>();//带入的参数
            para.put("formId", "er_overtime_remind");
            MobileFormShowParameter showParameter = (MobileFormShowParameter)FormShowParameter.createFormShowParameter(para);
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setPosition(MobileFormPosition.Bottom);
            showParameter.setCustomParams(customParam);
            CloseCallBack closeCallBack = new CloseCallBack(this, "er_overtime_remind");
            showParameter.setCloseCallBack(closeCallBack);
            this.getView().showForm(showParameter);
        }

    }

    /**
     * 控件点击事件
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        FormModel formModel = null;
        Map<String, Object> customParamMap = new HashMap<>();
        MainPageModel mainPageModel = controlMap.get(key);
        // The leader flag and template flag are worked out on every click, even for keys that
        // never use them.
        boolean isLeader = TripCommonUtil.isCurrentUserLeader(CommonServiceHelper.getCurrentUserID());
        boolean useMobListNewTemplate = ErStdConfig.isUseMobListNewTemplate();

		if (FLEX_TRIPIMG.equals(key)) {
            // Leaders open the er_trip_report footprint form; everyone else opens the personal
            // timeline.
            if(isLeader) {
                formModel = new FormModel("er_trip_report", ResManager.loadKDString("足迹", "TripMainPagePlugin_4", "fi-er-formplugin", new Object[0]), "5");
            }else{
                formModel = new FormModel("er_timeline", ResManager.loadKDString("个人足迹", "TripMainPagePlugin_0", "fi-er-formplugin", new Object[0]), "5");
            }
        } else if (FLEX_HEADER.equalsIgnoreCase(key)) {// 拉起AI小K
			// Invoking the robot leaves formModel null, so the method returns at the end without
			// calling showPage.
			AIPlatformUtil.invokeAIRobot(this.getView());
        } else {
            if (mainPageModel != null) {
                // Any other key found in controlMap opens its mapped form, carrying the mapped
                // callback flag.
                formModel = new FormModel(mainPageModel.getFormId(), mainPageModel.getFormName(), mainPageModel.getFormType(), mainPageModel.getCallBack().booleanValue());
            }
        }
		if ("mmutirptips".equals(key)) {
            formModel = new FormModel("er_triptiplist", ResManager.loadKDString("差旅贴士", "TripMainPagePlugin_1", "fi-er-formplugin", new Object[0]), "5");
		}

        if ("mnutriprequest".equals(key)) {
            // The new template opens the generic bos_moblist for the request bill. The old one
            // uses its own list template. Both pass the still-empty customParamMap.
            if(useMobListNewTemplate){
                // billformid，formid，params，caption
                showMobList("er_tripreqbill", "bos_moblist",customParamMap,null);
            }else{
                showMobList("er_tripreqbill", "er_tripreqlisttemplate",customParamMap,null);
            }
        }
        if ("flex_waiting".equals(key)) {
            customParamMap.put("tabKey","noReimburse");
            // Always uses the old request template, whatever the config. tabKey noReimburse and
            // the caption select the to-be-reimbursed view.
            showMobList("er_tripreqbill", "er_tripreqlisttemplate",customParamMap,ResManager.loadKDString("待报销","TripMainPagePlugin_6",
                    "fi-er-formplugin",new Object[0]));
        }
        if ("mnutripreimbur".equals(key)) {
            if(useMobListNewTemplate){
                // No custom params or caption are passed, so the list opens with its defaults.
                showMobList("er_tripreimbursebill", "bos_moblist",null,null);
            }else{
                showMobList("er_tripreimbursebill", "er_tripreimbilltemplate",null,null);
            }
        }
        if ("flex_oustangding".equals(key)) {
            if(useMobListNewTemplate){
                customParamMap.put("tabKey","todo");
                showMobList(getTripReimburseMobFormId(), "er_tripreimbilltemplate",customParamMap,null);
            }else{
                showMobList(getTripReimburseMobFormId(), "er_tripreimbilltemplate",null,null);
            }
        }
        // Shown only when setTripReimMenu found the grid type; it opens the grid-style
        // reimbursement list.
        if (StringUtils.equals(key, "mnutripreimburgrid")) {
            if(useMobListNewTemplate){
                showMobList("er_tripreim_grid_mb", "bos_moblist",null,null);
            }else{
                showMobList("er_tripreim_grid_mb", "er_tripreimbilltemplate",null,null);
            }
        }
        if ("imag_help".equals(key)) {
            Map<String, Object> para = new HashMap<>();//带入的参数
            para.put("formId", "er_todotips");
            //通过FormShowParameter构建参数对象
            FormShowParameter showParameter = FormShowParameter.createFormShowParameter(para);
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            //new CloseCallBack(本插件，callBack标识)，closedCallBack方法中通过返回的标识来处理不同的业务
            CloseCallBack closeCallBack = new CloseCallBack(this, "callBackName");
            showParameter.setCloseCallBack(closeCallBack);
            //通过this.getView()显示弹出页面
            this.getView().showForm(showParameter);
        }
        if ("wf_mobile".equals(key)) {
            // 通过url加载移动端审批待办列表
            String clientFullContextPath = RequestContext.get().getClientFullContextPath();
            String suffixUrl = "mobile.html#/form/wf_mobilelist_mob";
            // The approval list URL is the client context path plus a fixed mobile route. It is
            // passed to er_wfmobilelist_mb as custom param url, with no close callback.
            String url = clientFullContextPath + suffixUrl;

            Map<String, Object> customParam = new HashMap<>();
            customParam.put("url", url);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("formType", "5");
            paramMap.put("formId", "er_wfmobilelist_mb");
            paramMap.put("customParam", customParam);
            paramMap.put("needCallBack", Boolean.FALSE);
            paramMap.put("formName", ResManager.loadKDString("审批待办", "ErMainPagePlugin_7", "fi-er-formplugin", new Object[0]));

            ShowPageUtils.showPage(paramMap, this);
        }
        // Only the footprint, mapped-key and tips branches set formModel. The list, help and
        // approval branches have already opened their pages and end here.
        if (formModel == null) {
            return;
        } else {
            String formId = formModel.getFormId();
            // An empty form id means the entry has no target yet, so a "coming soon" message is
            // shown instead of opening anything.
            if (StringUtils.isEmpty(formId)) {
                this.getView().showMessage(ResManager.loadKDString("敬请期待", "TripMainPagePlugin_8", "fi-er-formplugin", new Object[0]));
                return;
            }
            ShowPageUtils.showPage(formModel, this);
        }
    }

    /**
     * Opens billFormId's mobile list as a floating page under ER_APP_ID with rights granted. A
     * null caption or param map leaves the list's own defaults in place.
     */
    private void showMobList(String billFormId, String formId, Map<String,Object> paraMap, String caption) {
        MobileListShowParameter showParameter = new MobileListShowParameter();
        showParameter.setBillFormId(billFormId);
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setAppId(ER_APP_ID);
        if(null != caption){
            showParameter.setCaption(caption);
        }
        if(null != paraMap) {
            showParameter.setCustomParams(paraMap);
        }
        showParameter.setHasRight(true);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        // Runs on every close, before the action id is checked, so returning from any sub-page
        // updates the waiting count and outstanding amount.
        initNotReimburse();
        String actionId = e.getActionId();
		if ("er_addNew_dialog".equalsIgnoreCase(actionId)) {
			if (e.getReturnData() != null) {
                // The dialog must return a FormModel. Any other type makes this cast throw.
                FormModel formModel = (FormModel) e.getReturnData();
                if (formModel == null) {
                    return;
                } else {
                    String formId = formModel.getFormId();
                    if (StringUtils.isEmpty(formId)) {
                        this.getView().showMessage(ResManager.loadKDString("敬请期待", "TripMainPagePlugin_8", "fi-er-formplugin", new Object[0]));
                        return;
                    }
                    FormShowParameter formShowParameter = formModel.getFormShowParameter();
                    // The app id is defaulted on the target form and then forced on this view's
                    // own show parameter before the page opens.
                    if (formShowParameter.getAppId() == null) {
                        formShowParameter.setAppId(ER_APP_ID);
                    }
                    FormShowParameter viewFormShowParameter =this.getView().getFormShowParameter();
					viewFormShowParameter.setAppId(ER_APP_ID);
                    ShowPageUtils.showPage(formModel, this);
                }
            }
		} else if ("er_overtime_remind".equalsIgnoreCase(actionId)) {
            overtimeRemindClosedCallBack(e);
        }
    }

    /**
     * Only the return value go opens the order view, as realtime and overdue with no callback.
     * Null or any other value closes quietly.
     */
    private void overtimeRemindClosedCallBack(ClosedCallBackEvent e) {
        Object returnData = e.getReturnData();

        if (returnData == null)
            return;

        if ("go".equals(returnData.toString())) {
            Map customParam = new HashMap<>();
            customParam.put("isRealTime", true);
            customParam.put("isOverdue", true);
            ShowPageUtils.showPage(new FormModel("er_vieworder", ResManager.loadKDString("查看订单","TripMainPagePlugin_9",
                    "fi-er-formplugin",new Object[0]), "5", false, customParam), this);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        Long userId = CommonServiceHelper.getCurrentUserID();
        // A count of 0 means a first entry, which earns INTEGRALSCORE points plus a log record.
        int count=IntegralServiceHelper.isFirstEnterApp(userId);
        if(count == 0) {
            // Both inserts share one required transaction. Any exception marks it for rollback, so
            // score and log are kept together or not at all. The exception is swallowed, so the
            // page still loads.
            try(TXHandle txHandle = TX.required()) {
                try {
                    IntegralServiceHelper.insertUserScore(userId, INTEGRALSCORE, false,false);
                    IntegralServiceHelper.insertFirstEnterIntegralRescord(userId);//添加积分日志
                } catch (Exception ex) {
                    txHandle.markRollback();
                }
            }

        }

        initNotReimburse();
        List<String> avatarList = new ArrayList();
        Long curUserId = CommonServiceHelper.getCurrentUserID();
        try{
            long orgId= UserServiceHelper.getUserMainOrgId(curUserId);
            logger.info("TripMainPagePlugin afterCreateNewData Orgid:"+orgId+"_curUserId:"+curUserId);
            List<Long> orgIds=new ArrayList<>();
            orgIds.add(orgId);
            // Peers are users of the subordinate orgs returned for the user's main org at level
            // limit 1. Their score rows decide ranks and avatars.
            List subOrgIds = OrgUnitServiceHelper.getSubOrgLimitLevel(orgIds,1,true);

            List<Long> allUserList = UserServiceHelper.getAllUsersOfOrg(subOrgIds,false);
            DynamicObjectCollection scoreDynamicObjects=IntegralServiceHelper.getPraiseUserDataSet(allUserList,curUserId);
            int loginCount=IntegralServiceHelper.ishaveMyId(CommonServiceHelper.getCurrentUserID());
            String myYearScore="0";

            // A loginCount of 0 places the user after everyone listed, e.g. 7 rows gives rank 8.
            // The yearly score stays "0" and no avatars are collected in this branch.
            if(loginCount == 0){
                myRank = scoreDynamicObjects.size() + 1 ;
            }else {
                DynamicObject myScore=IntegralServiceHelper.getMyScoreList(curUserId);
                myYearScore = myScore.getString("yearscore");
                if (scoreDynamicObjects != null && !scoreDynamicObjects.isEmpty()) {
                    int i = 0;
                    // Rows are read in the order returned. The first three supply avatars, and the
                    // current user's rank is their 1-based position, e.g. third row gives rank 3.
                    for (DynamicObject scoreDynamicObject : scoreDynamicObjects) {
                        Long uid = scoreDynamicObject.getLong("user");
                        if (i < 3) {
                            String avatarStr = scoreDynamicObject.getString("avatar");
                            // Relative avatar paths become full image URLs. Values already
                            // starting with http, and blank values, are kept as they are.
                            if (StringUtils.isNotBlank(avatarStr) && !avatarStr.startsWith("http")) {
                                avatarStr = UrlService.getImageFullUrl(avatarStr);
                            }
                            avatarList.add(avatarStr);
                        }
                        if(curUserId.equals(uid)){
                            myRank = i + 1;
                        }
                        i++;
                    }
                }
            }
            Label labelap_myintegrerankv = (Label)this.getControl("labelap_myintegrerankv");
            labelap_myintegrerankv.setText(myRank +"");
            Label labelap_lowcarbonintegrv = (Label)this.getControl("labelap_lowcarbonintegrv");
            labelap_lowcarbonintegrv.setText(myYearScore);
            // Three or more avatars fill all slots. Two hide the third avatar and its number
            // image. One hides the second and third. Zero changes nothing.
            if (avatarList.size() >= 3) {
                String avatarListOne = avatarList.get(0);
                String avatarListTwo = avatarList.get(1);
                String avatarListThird = avatarList.get(2);
                Image image_avatar = (Image)this.getControl("image_avatar");
                image_avatar.setUrl(avatarListOne);
                Image image_avatartwo =(Image)this.getControl("image_avatartwo");
                image_avatartwo.setUrl(avatarListTwo);
                Image image_avatarthrid = (Image)this.getControl("image_avatarthrid");
                image_avatarthrid.setUrl(avatarListThird);
            } else if (avatarList.size() == 2) {
                String avatarListOne = avatarList.get(0);
                String avatarListTwo = avatarList.get(1);
                Image image_avatar = (Image)this.getControl("image_avatar");
                image_avatar.setUrl(avatarListOne);
                Image image_avatartwo =(Image)this.getControl("image_avatartwo");
                image_avatartwo.setUrl(avatarListTwo);
                this.getView().setVisible(false, new String[]{"image_avatarthrid", "image_no3"});
            } else if (avatarList.size() == 1) {
                String avatarListOne = avatarList.get(0);
                Image image_avatar = (Image)this.getControl("image_avatar");
                image_avatar.setUrl(avatarListOne);
                this.getView().setVisible(false, new String[]{"image_avatarthrid", "image_avatartwo", "image_no3", "image_no2"});
            }
            // The rank/days swap applies only when this plugin runs on the er_mainpage entity.
            if (StringUtils.equals(this.getView().getEntityId(),"er_mainpage")){
                setRankAndDays();
            }
        }catch (SQLException sqlEx) {
            logger.error("TripMainPagePlugin>>>",sqlEx);
        }
    }
    protected void initNotReimburse(){
        Map<String, Object> countMap = CommonServiceHelper.getNotReimburseCountUsedByEmPage(CommonServiceHelper.getCurrentUserID());
        // Unboxing assumes the map always has tripNotReimburseCount. A missing key throws
        // NullPointerException.
        int tripNotReimburseCount = (Integer)countMap.get("tripNotReimburseCount");
        Long currentUserID = CommonServiceHelper.getCurrentUserID();
		BigDecimal amount = CommonServiceHelper.getTripReimburseOutStandingAmount(currentUserID);
        Map<String,Object> userMap = CommonServiceHelper.getUserMap(currentUserID);

        Label labelap_watingv = (Label)this.getView().getControl("labelap_watingv");
        Label labelap_outstandingv = (Label)this.getView().getControl("labelap_outstandingv");
        DynamicObject currency = null;

        labelap_watingv.setText(tripNotReimburseCount+"");
        // The outstanding amount is formatted with the base currency of the user's org. If the
        // user map, the org or the currency is missing, the label is left unchanged.
        if(userMap != null) {
            DynamicObject dept = (DynamicObject)userMap.get("org");
            if(dept != null) {
                currency = BaseCurrencyServiceHelper.getBaseCurrencyObject((Long)dept.getPkValue());
                if(currency != null) {
                    AmountFormatsUtil.setAmountLabel(labelap_outstandingv, currency, amount);
                }
            }
        }

    }

	/**
	 * Hides flex_trip and shows labelap on the er_mainpage variant.
	 */
	private void setRankAndDays() {
		IFormView view = this.getView();
		view.setVisible(false, new String[]{"flex_trip"});
		view.setVisible(true, new String[]{"labelap"});
	}

    /**
     * 根据配置返回差旅报销移动端列表使用的单据标识
     */
    protected String getTripReimburseMobFormId() {
        // With grid style enabled, the flex_oustangding click opens the grid reimbursement bill.
        // Otherwise it opens the standard reimbursement bill.
        return ErStdConfig.isEnableGridStyleInTripReimMob() ? "er_tripreim_grid_mb" : "er_tripreimbursebill";
    }
}
