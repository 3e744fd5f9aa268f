/*
 * Drives the mobile expense home page plug-in through scenario JSON and checks the host lines it
 * prints. Each test builds data tables, an app id and a step list, passes them to open, then
 * asserts on label, show/hide and showForm lines. Opening is checked for app id mapping, tile
 * visibility and the receivable figure. Clicks are checked for the list or form each tile opens.
 * Dialog and record closes are checked for the forms they open and for a panel refresh after each
 * close.
 */
package kd.fi.er.formplugin.daily.mobile;

import static kd.fi.er.formplugin.Scenarios.afterLastStep;
import static kd.fi.er.formplugin.Scenarios.assertHas;
import static kd.fi.er.formplugin.Scenarios.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.fi.er.formplugin.Scenarios;

class ErMainPagePluginTest {
    /**
     * Prefix of an expected mobile bill list line; callers append the bill form id and the rest of
     * the line.
     */
    private static final String LIST = "showForm bos_moblist billFormId=";
    /**
     * Config row that switches lists to the new template; here its value is 1, where the list
     * tests use true.
     */
    private static final String NEW_TEMPLATE = "\"er_stdconfig\": [{\"key\": \"mobile.list.newtemplate\", \"value\": \"1\"}]";
    /**
     * Two orgs with different currency signs and precisions. User 1 belongs to org 200 while the
     * request runs in org 100, and the tests expect the ¥ sign of org 100. The block ends with a
     * comma so a caller's tables can follow.
     */
    private static final String ORGS = """
            "bos_org": [{"id": 100, "basecurrency": {"id": 1, "sign": "¥", "amtprecision": 2}},
              {"id": 200, "basecurrency": {"id": 2, "sign": "$", "amtprecision": 0}}],
            "bos_user": [{"id": 1, "org": {"id": 200}}],
            "botp_link": [{"id": 1, "sourceentity": "er_tripreqbill", "sourceid": 1, "targetentity": "er_tripreimbursebill", "targetid": 9}],
            "er_tripreimbursebill": [{"id": 9, "billno": "T9", "billstatus": "A"}],
            """;

    /**
     * The app id is spliced in raw, so callers pass either a quoted JSON string or the literal
     * null. Data and steps are also raw fragments and may be empty.
     */
    private static List<String> open(String data, String appId, String steps) {
        return Scenarios.run("""
                {"context": {"userId": 1, "orgId": 100, "clientFullContextPath": "http://host/ierp/"},
                 "data": {%s},
                 "form": {"plugin": "kd.fi.er.formplugin.daily.mobile.ErMainPagePlugin", "mobile": true, "formId": "er_mainpage", "appId": %s},
                 "steps": [%s]}""".formatted(data, appId, steps));
    }

    private static String clicks(String... keys) {
        return Arrays.stream(keys).map(k -> "{\"click\": \"" + k + "\"}").collect(Collectors.joining(","));
    }

    @Test
    void openTurnsTraIntoExpShowsConfiguredTilesAndFillsPanelsInTheRequestOrgCurrency() {
        List<String> out = open(ORGS + """
                "er_stdconfig": [{"key": "mobile.amountquery.show", "value": "true"}],
                "er_biz_info": [{"id": 1, "enable": "0"}, {"id": 2, "enable": "1"}],
                "er_tripreqbill": [{"id": 1, "applier": {"id": 1}, "billstatus": "E"}, {"id": 2, "applier": {"id": 1}, "billstatus": "E"}],
                "er_dailyloanbill": [{"id": 1, "applier": {"id": 2}, "balanceamount": 5}],
                "er_dailyreimbursebill": [{"id": 1, "applier": {"id": 1}, "billstatus": "E", "notpayamount": 12.345},
                  {"id": 2, "applier": {"id": 1}, "billstatus": "E", "notpayamount": 1},
                  {"id": 3, "applier": {"id": 1}, "billstatus": "B", "notpayamount": 100},
                  {"id": 4, "applier": {"id": 2}, "billstatus": "E", "notpayamount": 100}]""", "\"tra\"", "");
        // Among applier 1's reimbursements, bill 3 has status B and bill 4 belongs to another
        // applier. That leaves 12.345 + 1 = 13.345, expected as ¥13.35 at org 100's precision 2.
        // The only loan belongs to applier 2, so the outstanding panel is expected hidden. An app
        // id of tra is expected to open as exp.
        assertHas(out, "label labelap_receivablev ¥13.35", "hide flex_oustangding", "show amt_query", "show mblock_boards", "opened er_mainpage appId=exp");
        // None of these panels may be hidden with this data.
        assertLacks(out, "hide flex_waiting", "hide flex_receivable", "hide flex_notreimburse");
        assertHas(out, "cache invoiceCheckBackPageId = page1");
    }

    @Test
    void openKeepsOtherAppIdsHidesUnconfiguredTilesAndEveryPanelWhenAllFiguresAreZero() {
        // Switches org 100 to $ with precision 0, so the zero receivable is expected as $0. The
        // amount query setting is 0 and the only er_biz_info row is disabled, so both tiles are
        // expected hidden.
        List<String> out = open(ORGS.replace("¥", "$").replace("\"amtprecision\": 2", "\"amtprecision\": 0") + """
                "er_stdconfig": [{"key": "mobile.amountquery.show", "value": "0"}],
                "er_biz_info": [{"id": 1, "enable": "0"}],
                "er_tripreqbill": [{"id": 1, "applier": {"id": 1}, "billstatus": "E"}, {"id": 2, "applier": {"id": 1}, "billstatus": "B"}],
                "er_dailyloanbill": [{"id": 1, "applier": {"id": 1}, "balanceamount": 0}],
                "er_dailyreimbursebill": [{"id": 1, "applier": {"id": 1}, "billstatus": "E", "notpayamount": 0}]""", "\"cexp\"", "");
        // With every figure zero, each of the four panels is expected hidden, and cexp is expected
        // to pass through unchanged.
        assertHas(out, "label labelap_receivablev $0", "hide flex_waiting", "hide flex_oustangding", "hide flex_receivable",
                "hide flex_notreimburse", "hide amt_query", "hide mblock_boards", "opened er_mainpage appId=cexp");
    }

    @Test
    void listTilesOpenFloatingGrantedListsUnderExpByTheTemplateSetting() {
        String steps = clicks("mblock_reimburse", "mblock_publicreimburse", "mblock_loan", "mblock_repay", "mcostrequest",
                "mblock_reimctlapply", "mblock_prepaybill", "mblock_dailyvehiclebil", "mblock_mealbill", "flex_dailylaon", "flex_receivable");
        // Expected for flex_dailylaon with or without the new template: the loan template list on
        // its noReimburse tab.
        String own = "showForm er_dlbill_mobtemplate billFormId=er_dailyloanbill hasRight appId=exp caption=待报销 showType=Floating customParams={tabKey=noReimburse}";
        String reimburseList = "showForm er_reimbursebill_moblist billFormId=er_dailyreimbursebill hasRight appId=exp showType=Floating";
        List<String> out = open(NEW_TEMPLATE, "null", steps);
        assertHas(out, "opened er_mainpage appId=exp", own, reimburseList + " customParams={tabKey=todo}");
        for (String bill : List.of("er_dailyreimbursebill", "er_publicreimbursebill", "er_dailyloanbill", "er_repaymentbill", "er_dailyapplybill",
                "er_reimctlapplybill", "er_prepaybill", "er_dailyvehiclebill", "er_mealapplication_bill")) {
            assertHas(out, LIST + bill + " hasRight appId=exp showType=Floating");
        }
        // Without the config row, the older template forms are expected instead, and the
        // receivable list opens without custom params.
        out = open("", "null", steps);
        assertHas(out, own, reimburseList, "showForm er_reimbursebill_moblist billFormId=er_publicreimbursebill hasRight appId=exp showType=Floating",
                "showForm er_dlbill_mobtemplate billFormId=er_dailyloanbill hasRight appId=exp showType=Floating",
                "showForm er_repaybill__mobtemplate billFormId=er_repaymentbill hasRight appId=exp showType=Floating",
                "showForm er_dapplybill_mobtemplate billFormId=er_dailyapplybill hasRight appId=exp showType=Floating",
                LIST + "er_reimctlapplybill hasRight appId=exp showType=Floating");
        // These are prefixes, so any receivable list line carrying customParams fails the test, as
        // does any bos_moblist line for these three bills.
        assertLacks(out, reimburseList + " customParams", LIST + "er_dailyreimbursebill", LIST + "er_dailyloanbill", LIST + "er_repaymentbill");
    }

    @Test
    void formTilesOpenTheirForms() {
        List<String> out = open("", "null", clicks("amt_query", "expense_record", "expense_jcl", "expense_wdfy", "imag_help", "wf_mobile",
                "mblock_applypaybill", "mblock_applyproject", "mblock_contract", "mblock_boards"));
        assertHas(out, "showForm er_employee_amt_query_mb appId=exp caption=额度查询 showType=Floating",
                "showForm er_expense_recordbill_mob appId=exp caption=记费用 showType=Floating callback=expense_record",
                "showForm er_trip_recordbill_mob appId=exp caption=记差旅 showType=Floating callback=expense_jcl",
                "showForm er_expense_list_card_mb appId=exp caption=我的费用 showType=Floating",
                "showForm er_todotips showType=Modal callback=callBackName",
                "showForm er_wfmobilelist_mb caption=审批待办 showType=Floating customParams={url=http://host/ierp/mobile.html#/form/wf_mobilelist_mob}",
                LIST + "er_applypaybill hasRight appId=cexp showType=Floating", LIST + "er_applyprojectbill hasRight appId=cexp showType=Floating",
                LIST + "er_contractbill hasRight appId=cexp showType=Floating", "showForm er_trip_boards_financemob showType=Floating");
    }

    @Test
    void newDialogAndRecordsOpenTheirFollowUpsAndEveryCloseRefreshesThePanels() {
        // Close step of the new-bill dialog; the placeholder is filled with the return values
        // handed to kd.fi.er.model.FormModel.
        String dialog = "{\"close\": \"er_addnew_dialog_daily\", \"type\": \"kd.fi.er.model.FormModel\", \"returnData\": [%s]},";
        // The dialog closes cover a form with a callback and params, one without a callback, one
        // with an empty form id, and one with no return data. After these, each record form is
        // clicked and then closed.
        List<String> out = open("", "null", clicks("floatbuttonap_new") + ","
                + dialog.formatted("\"er_x_mob\", \"X\", \"6\", true, {\"appId\": \"cexp\"}") + dialog.formatted("\"er_y\", \"Y\", \"5\", false")
                + dialog.formatted("\"\", \"Z\", \"5\", true") + """
                {"close": "er_addnew_dialog_daily"}, {"click": "expense_record"}, {"close": "er_expense_recordbill_mob"},
                {"click": "expense_jcl"}, {"close": "er_trip_recordbill_mob"}, {"click": "imag_help"}, {"close": "er_todotips"}""");
        // Differs from the plain my-expenses tile line by its callback key.
        String myExpenses = "showForm er_expense_list_card_mb caption=我的费用 showType=Floating callback=er_expense_list_card_mb11";
        assertHas(out, "showForm er_addnew_dialog_daily caption=新增 showType=Floating callback=er_addnew_dialog_daily",
                "showForm er_x_mob appId=cexp caption=X showType=Floating customParams={appId=cexp} callback=er_x_mob",
                "showForm er_y caption=Y showType=Floating", "message 敬请期待", myExpenses);
        // An empty form id with caption Z must open nothing; the message line is expected instead.
        assertLacks(out, "showForm  caption=Z");
        assertEquals(2, Collections.frequency(out, myExpenses));
        // Seven closes plus the opening each refresh the receivable label, giving eight lines.
        // With no org data, the figure is expected as 0.00.
        assertEquals(8, Collections.frequency(out, "label labelap_receivablev 0.00"));
        // The last close must print exactly this refresh: all four panels shown, then each hidden
        // again because its figure is zero.
        assertEquals(List.of("label labelap_receivablev 0.00", "show flex_waiting,flex_oustangding,flex_receivable,flex_notreimburse", "hide flex_waiting", "hide flex_oustangding", "hide flex_receivable",
                "hide flex_notreimburse"), afterLastStep(out));
    }
}
