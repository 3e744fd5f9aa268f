/*
 * Checks the mobile bill list plug-ins for daily reimbursement, repayment and trip reimbursement.
 * Each plug-in runs as bos_moblist over a bill table and a list of steps. Output is split with
 * Scenarios.step, where -1 is the opening. Assertions cover tab splits, row order, filter-default
 * clearing, the viewer form opened for each row, and the forms opened to create bills. Expected
 * viewer page ids rise by two per open, and the viewer status follows the bill status.
 */
package kd.fi.er.formplugin.mobile;

import static kd.fi.er.formplugin.Scenarios.assertHas;
import static kd.fi.er.formplugin.Scenarios.assertLacks;
import static kd.fi.er.formplugin.Scenarios.step;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.fi.er.formplugin.Scenarios;

class MobileBillListsTest {
    /**
     * New-template config row ending in a comma so it can prefix a data block; here the value is
     * true.
     */
    private static final String NEW_TEMPLATE = "\"er_stdconfig\": [{\"key\": \"mobile.list.newtemplate\", \"value\": \"true\"}], ";
    private static final String TODO = ", \"customParams\": {\"tabKey\": \"todo\"}";
    /**
     * Leaves the customParams object open, so each caller adds its keys and the closing brace.
     */
    private static final String EMPLOYEE_AMOUNT = ", \"customParams\": {\"formid\": \"er_employee_amt_query_mb\"";
    /**
     * Ten bills, one per status A to I, plus a second status E bill that differs only in unpaid
     * amount: bill 5 owes 50 and bill 6 nothing. The expected split puts bills 1 to 5 and 7 on the
     * doing tab and 6, 8, 9 and 10 on the did tab. So an E bill moves over only once nothing is
     * unpaid.
     */
    private static final String DAILY = """
            "er_dailyreimbursebill": [{"id": 1, "billstatus": "A"}, {"id": 2, "billstatus": "B"}, {"id": 3, "billstatus": "C"},
              {"id": 4, "billstatus": "D"}, {"id": 5, "billstatus": "E", "notpayamount": 50}, {"id": 6, "billstatus": "E", "notpayamount": 0},
              {"id": 7, "billstatus": "F"}, {"id": 8, "billstatus": "G"}, {"id": 9, "billstatus": "H"}, {"id": 10, "billstatus": "I"}]""";
    /**
     * User 1 is in company 10 and user 2 in company 20, and only org 20 sets tripreimbursetype to
     * grid. Bills 1 and 3 have billkind 0, bill 2 has billkind 1, and bill 4 has none.
     */
    private static final String TRIP = """
            "bos_user": [{"id": 1, "company": {"id": 10}}, {"id": 2, "company": {"id": 20}}],
            "bos_appparam": [{"org": 20, "key": "tripreimbursetype", "value": "grid"}],
            "er_tripreimbursebill": [{"id": 1, "billstatus": "B", "billkind": "0"}, {"id": 2, "billstatus": "E", "notpayamount": 0, "billkind": "1"},
              {"id": 3, "billstatus": "H", "billkind": "0"}, {"id": 4, "billstatus": "F"}]""";
    /**
     * Close of the approval record, returning user and company info; callers append the JSON
     * object and the closing brace.
     */
    private static final String CLOSE_RECORD = "{\"close\": \"er_approvalrecord\", \"type\": \"kd.fi.er.common.model.UserCurrentDeptInfo\", \"returnData\": ";
    private static final String REPLAYED = "callback replayed kd.bos.form.operate.New listoperation";
    /**
     * Lines printed when the list clears the status and date filter defaults and sets vi to false
     * on mobfiltersortap.
     */
    private static final String[] FILTER_DEFAULTS_CLEARED = {"filter default billstatus []", "filter default bizdate []", "metadata mobfiltersortap {vi=false}"};

    @Test
    void dailyReimburseListSplitsTabsOpensRowsInTheViewerAndAddsABill() {
        List<String> out = daily(DAILY, "", "{\"tab\": \"didtab\"}, {\"openRow\": 3}, {\"openRow\": 1}, {\"contextMenu\": \"add_reimburse\"}");
        assertHas(step(out, -1), FILTER_DEFAULTS_CLEARED);
        assertHas(step(out, -1), "metadata doingtab {text=报销中}", "tab tabap active doingtab", "rows er_dailyreimbursebill [1, 2, 3, 4, 5, 7]",
                "opened bos_moblist billFormId=er_dailyreimbursebill appId=exp");
        assertHas(step(out, 0), "cache selectedTab = didtab", "refresh billlistap", "rows er_dailyreimbursebill [6, 8, 9, 10]");
        // Bill 3 has status C and is expected in the audit viewer (status 3, page2). Bill 1 has
        // status A and is expected in view mode (status 2, page4).
        assertHas(step(out, 1), viewer("er_dailyreimbursebill", 2, 3, 3), "bill cancelled er_dailyreimbursebill status=AUDIT");
        assertHas(step(out, 2), viewer("er_dailyreimbursebill", 4, 2, 1), "bill cancelled er_dailyreimbursebill status=VIEW");
        assertHas(step(out, 3), "showForm er_dailyreimbursebill_mob appId=18X6P1ZSXS44 caption=列表 showType=Floating callback=er_dailyreimbursebill_mob");
    }

    @Test
    void auditSwitchCoversStatusesCThroughIAndLeavesNewBills() {
        List<String> out = daily(DAILY, "", """
                {"openRow": 2}, {"openRow": 4}, {"openRow": 5}, {"openRow": 6}, {"openRow": 7}, {"openRow": 8},
                {"openRow": 9}, {"openRow": 10}, {"operation": "new"}""");
        for (int i = 0; i < 8; i++) {
            // Bills 2 and 4 (B, D) are expected in view mode and bills 5 to 10 (E to I) in audit
            // mode. Together with bill 3 (C) in the first test, this covers C through I.
            assertHas(step(out, i), "bill cancelled er_dailyreimbursebill status=" + (i < 2 ? "VIEW" : "AUDIT"));
        }
        // After eight opens at pages 2 to 16, the new bill takes page 18, with status 0 and no
        // bill id.
        assertHas(step(out, 8), viewer("er_dailyreimbursebill", 18, 0, null), "bill cancelled er_dailyreimbursebill status=ADDNEW");
    }

    @Test
    void filterDefaultsClearOnTheNewTemplateOnlyForTheTodoTab() {
        assertLacks(daily(NEW_TEMPLATE + DAILY, "", ""), "filter default", "metadata mobfiltersortap");
        assertHas(daily(NEW_TEMPLATE + DAILY, TODO, ""), FILTER_DEFAULTS_CLEARED);
    }

    @Test
    void employeeAmountQueryHidesTabsAndShowsTheDefaultPageWhenNothingMatches() {
        // Amount type 1 with a permission filter on id 99, which no bill has, expects the default
        // page in place of the tabs and list. The rows printed are those of the billstatus G
        // filter, bill 8.
        List<String> out = daily(DAILY, EMPLOYEE_AMOUNT + """
                , "expenseitemid": 7, "amounttype": "1"}, "filters": [{"property": "billstatus", "cp": "=", "value": "G"}],
                "specialDataPermFilter": {"property": "id", "cp": "=", "value": 99}""", "");
        assertHas(out, "hide tabap", "hide billlistap", "show page_default", "rows er_dailyreimbursebill [8]");
        assertLacks(out, "metadata doingtab", "tab tabap");
    }

    @Test
    void employeeAmountBranchesKeepThePermissionFilterAndNeedAnExpenseItem() {
        // Amount type 2 under app id own is expected to list only bill 4, the id in the permission
        // filter. The list should be shown and all three custom params passed on.
        List<String> out = daily(DAILY, EMPLOYEE_AMOUNT + """
                , "expenseitemid": 7, "amounttype": "2"}, "appId": "own", "specialDataPermFilter": {"property": "id", "cp": "=", "value": 4}""", "");
        assertHas(out, "hide tabap", "show billlistap", "rows er_dailyreimbursebill [4]",
                "opened bos_moblist billFormId=er_dailyreimbursebill appId=own customParams={amounttype=2, expenseitemid=7, formid=er_employee_amt_query_mb}");
        assertLacks(out, "show page_default");
        // Without an expense item, the amount-query params are expected to change nothing: normal
        // tabs and the doing rows.
        out = daily(DAILY, EMPLOYEE_AMOUNT + "}", "");
        assertHas(out, "tab tabap active doingtab", "rows er_dailyreimbursebill [1, 2, 3, 4, 5, 7]");
        assertLacks(out, "hide tabap", "show billlistap", "show page_default");
    }

    @Test
    void repaymentListOrdersNewestFirstAndOpensRowsInTheViewer() {
        String data = """
                "er_repaymentbill": [{"id": 1, "billno": "P1", "billstatus": "A", "repaymentdate": "2024-01-05"},
                  {"id": 2, "billno": "P2", "billstatus": "E", "repaymentdate": "2024-03-01"}, {"id": 3, "billno": "P3", "billstatus": "G", "repaymentdate": "2024-02-01"},
                  {"id": 4, "billno": "P4", "billstatus": "I", "repaymentdate": "2024-02-01"}, {"id": 5, "billno": "P5", "billstatus": "D", "repaymentdate": "2024-04-01"}]""";
        String plugin = "daily.mobile.repayment.ErRepaymentBillListPlugin";
        List<String> out = list(plugin, "er_repaymentbill", data, TODO, "{\"tab\": \"didtab\"}, {\"openRow\": 3}, {\"openRow\": 5}");
        assertHas(step(out, -1), FILTER_DEFAULTS_CLEARED);
        assertHas(step(out, -1), "metadata todotab {text=还款中}", "order billlistap repaymentdate desc,billno desc", "rows er_repaymentbill [5, 2, 1]");
        assertHas(step(out, 0), "rows er_repaymentbill [4, 3]");
        // Bill 3 (status G) is expected in audit mode and bill 5 (status D) in view mode.
        assertHas(step(out, 1), viewer("er_repaymentbill", 2, 3, 3), "bill cancelled er_repaymentbill status=AUDIT");
        assertHas(step(out, 2), viewer("er_repaymentbill", 4, 2, 5), "bill cancelled er_repaymentbill status=VIEW");
        assertLacks(out, "showForm er_repaymentbill");
        assertLacks(list(plugin, "er_repaymentbill", NEW_TEMPLATE + data, TODO, ""), "filter default", "metadata mobfiltersortap");
    }

    @Test
    void tripReimburseListOpensApprovalRecordsAndCreatesAfterThem() {
        List<String> out = list("mobile.TripReimburseList", "er_tripreimbursebill", TRIP, "", "{\"tab\": \"didtab\"}, {\"contextMenu\": \"new_tripreimburse\"}, "
                + "{\"openRow\": 2}, " + CLOSE_RECORD + "{\"userId\": 1, \"companyId\": 20}}, {\"close\": \"er_tripreim_grid_mb\"}");
        assertHas(step(out, -1), FILTER_DEFAULTS_CLEARED);
        assertHas(step(out, -1), "hide doingtab", "tab tabap active todotab", "rows er_tripreimbursebill [1, 4]");
        assertHas(step(out, 0), "rows er_tripreimbursebill [2, 3]");
        // User 1's company 10 has no grid setting, and the card creation form is expected.
        assertHas(step(out, 1), "showForm er_tripreimbursebill_mob caption=差旅报销单 showType=Floating");
        assertHas(step(out, 2), "showForm er_approvalrecord caption=单据 showType=Floating customParams={EntityName=er_tripreimbursebill,"
                + " FormId=er_tripreimbursebill, PageId=page3, Status=3, billId=2} callback=listNewOperationCreateBill",
                "bill cancelled er_tripreimbursebill status=AUDIT");
        assertHas(step(out, 3), REPLAYED, created("er_tripreim_grid_mb", "{\"companyId\":20,\"userId\":1}"));
        assertHas(step(out, 4), REPLAYED);
        assertLacks(step(out, 4), "showForm");
    }

    @Test
    void creationFormFollowsTheChosenCompanyThenThePreviousThenTheUsers() {
        // The closes return a chosen company, then only a previous one, then only a user. The
        // expected forms follow company 10 (card), previous company 20 (grid), and user 2's
        // company 20 (grid).
        List<String> out = list("mobile.TripReimburseList", "er_tripreimbursebill", TRIP, "", "{\"openRow\": 1}, "
                + CLOSE_RECORD + "{\"userId\": 2, \"companyId\": 10, \"oldCompanyId\": 20}}, "
                + CLOSE_RECORD + "{\"userId\": 1, \"oldCompanyId\": 20}}, " + CLOSE_RECORD + "{\"userId\": 2}}");
        assertHas(step(out, 0), "bill cancelled er_tripreimbursebill status=VIEW");
        // userInfo keys are expected in alphabetical order.
        assertHas(step(out, 1), created("er_tripreimbursebill_mob", "{\"companyId\":10,\"oldCompanyId\":20,\"userId\":2}"));
        assertHas(step(out, 2), created("er_tripreim_grid_mb", "{\"oldCompanyId\":20,\"userId\":1}"));
        assertHas(step(out, 3), created("er_tripreim_grid_mb", "{\"userId\":2}"));
    }

    @Test
    void gridTripReimburseListPicksTheMobileFormByBillKind() {
        List<String> out = list("mobile.tripreim.list.GridTripReimburseBillMobList", "er_tripreimbursebill", NEW_TEMPLATE + TRIP, TODO,
                "{\"tab\": \"didtab\"}, {\"contextMenu\": \"new_tripreimburse\"}, {\"openRow\": 2}, {\"openRow\": 1}, {\"openRow\": 4}");
        assertHas(step(out, -1), FILTER_DEFAULTS_CLEARED);
        assertHas(step(out, -1), "hide doingtab", "tab tabap active todotab", "rows er_tripreimbursebill [1, 4]");
        assertHas(step(out, 0), "rows er_tripreimbursebill [2, 3]");
        assertHas(step(out, 1), "showForm er_tripreim_grid_mb caption=差旅报销单 showType=Floating");
        String record = "showForm er_approvalrecord caption=单据 showType=Floating customParams={EntityName=er_tripreimbursebill,"
                + " FormId=er_tripreimbursebill, MobileFormId=";
        // Bill 2 (billkind 1) and bill 4 (no billkind) are expected with the grid mobile form, and
        // bill 1 (billkind 0) with the card form.
        assertHas(step(out, 2), record + "er_tripreim_grid_mb, PageId=page3, Status=3, billId=2}", "bill cancelled er_tripreimbursebill status=AUDIT");
        assertHas(step(out, 3), record + "er_tripreimbursebill_mob, PageId=page5, Status=2, billId=1}");
        assertHas(step(out, 4), record + "er_tripreim_grid_mb, PageId=page7, Status=3, billId=4}");
    }

    private List<String> daily(String data, String form, String steps) {
        return list("daily.mobile.reimburse.ErDailyReimburseBillListPlugin", "er_dailyreimbursebill", data, form, steps);
    }

    /** Opens the plug-in as the mobile list (bos_moblist, caption 列表) of a bill form captioned 单据. */
    private List<String> list(String plugin, String billFormId, String data, String form, String steps) {
        // The form fragment is spliced in before the closing brace of the form object, so it must
        // be empty or start with a comma. billFormId fills both the meta row and the form.
        return Scenarios.run("""
                {"context": {"userId": 1, "orgId": 100},
                 "data": {%s, "bos_formmeta": [{"id": "%s", "caption": "单据"}, {"id": "bos_moblist", "caption": "列表"}]},
                 "form": {"plugin": "kd.fi.er.formplugin.%s", "list": true, "mobile": true, "formId": "bos_moblist",
                   "billFormId": "%s", "filterColumns": ["billstatus", "bizdate"]%s}, "steps": [%s]}""".formatted(data, billFormId, plugin, billFormId, form, steps));
    }



    /**
     * billId is an Object so the expected line can print null for a new bill.
     */
    private String viewer(String formId, int page, int status, Object billId) {
        return "showForm er_dlbill_tabap caption=单据 showType=Floating customParams={FormId=" + formId + ", PageId=page" + page
                + ", Status=" + status + ", billId=" + billId + "}";
    }

    /**
     * Expected creation call; userInfo is the returned user info as compact JSON.
     */
    private static String created(String formId, String userInfo) {
        return "showForm " + formId + " appId=18XD+/5EDN8X caption=新建差旅报销 showType=Floating customParams={appId=18XD+/5EDN8X,"
                + " checkRightAppId=tra, userInfo=" + userInfo + "} callback=listNewOperationCreateBill";
    }
}
