/*
 * Checks the mobile travel home page plug-in. On opening, it covers the overdue-order reminder,
 * the header, the card-or-grid menu choice, the waiting and outstanding counters, and first-entry
 * points with rank, score and top avatars. It then checks what each click opens and what each
 * close callback does. Tests share one base data set, varied by string replace, and read stored
 * rows back through Host after a run. assertSteps checks the exact lines of each step from a given
 * one on.
 */
package kd.fi.er.formplugin.mobile;

import static kd.fi.er.formplugin.Scenarios.assertHas;
import static kd.fi.er.formplugin.Scenarios.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kd.bos.runner.Host;
import kd.fi.er.formplugin.Scenarios;
import org.junit.jupiter.api.Test;

class TripMainPagePluginTest {
    /**
     * Form fragment ending with a comma so open can place it before data.
     */
    private static final String MAIN = """
            "form": {"plugin": "kd.fi.er.formplugin.mobile.TripMainPagePlugin", "mobile": true, "formId": "er_mainpage"},""";
    /**
     * User 1 is in org 100 and company 10. Users 2 and 3 fall under org 100, user 2 through child
     * org 101, and user 4 is in org 200. Order 3 is reimbursed and order 4 ends in the future.
     */
    private static final String DATA = """
            "bos_appparam": [{"org": 10, "key": "tripreimbursetype", "value": "card"}, {"org": 10, "key": "uselittlekapp", "value": "true"}],
            "er_stdconfig": [],
            "bos_user": [{"id": 1, "org": {"id": 100}, "company": {"id": 10}, "avatar": "a1.png"}, {"id": 2, "org": {"id": 101}, "avatar": "http://x/a2.png"},
              {"id": 3, "org": {"id": 100}, "avatar": "a3.png"}, {"id": 4, "org": {"id": 200}, "avatar": "a4.png"}],
            "bos_org": [{"id": 100, "basecurrency": {"sign": "¥", "amtprecision": 2}, "manager": 9}, {"id": 101, "parent": 100}, {"id": 200}],
            "er_integral": [{"id": 1, "user": 2, "yearscore": 50}, {"id": 2, "user": 3, "yearscore": 20}, {"id": 3, "user": 4, "yearscore": 900}],
            "er_integrallog": [],
            "er_tripreqbill": [{"id": 1, "billstatus": "E", "applier": 1}, {"id": 2, "billstatus": "E", "applier": 1},
              {"id": 3, "billstatus": "A", "applier": 1}, {"id": 4, "billstatus": "E", "applier": 2}],
            "botp_link": [{"sourceentity": "er_tripreqbill", "sourceid": 2, "targetentity": "er_tripreimbursebill", "targetid": 7}],
            "er_tripreimbursebill": [{"id": 7, "billstatus": "A"}],
            "er_dailyloanbill": [{"id": 1, "applier": 1, "balanceamount": 100.456}, {"id": 2, "applier": 1, "balanceamount": 20}, {"id": 3, "applier": 2, "balanceamount": 5}],
            "er_triporder": [{"id": 1, "traveler": 1, "enddate": "2020-01-01"}, {"id": 2, "traveler": 1, "enddate": "2020-01-02"},
              {"id": 3, "traveler": 1, "enddate": "2020-01-01", "reimbursed": true}, {"id": 4, "traveler": 1, "enddate": "2999-01-01"},
              {"id": 5, "traveler": 2, "enddate": "2020-01-01"}]""";
    /**
     * User 1 has two E trip requests; request 2 links to reimbursement 7, and the waiting count is
     * expected as 1. Loans 1 and 2 give 100.456 + 20 = 120.456, shown as ¥120.46 at org 100's
     * precision 2.
     */
    private static final String[] COUNTERS = {"label labelap_watingv 1", "label labelap_outstandingv ¥120.46"};
    private static final String LIST = " hasRight appId=tra showType=Floating";
    /**
     * Expected prefix for avatars stored as relative paths; absolute http avatars are expected
     * unchanged.
     */
    private static final String FULL_URL = "http://h/attachment/download.do?path=";

    /**
     * top is spliced before data and must end with a comma; it carries the form and options such
     * as failSaves.
     */
    private static List<String> open(String top, String data, String steps) {
        return Scenarios.run("""
                {"context": {"userId": 1, "orgId": 100, "clientFullContextPath": "http://h/"}, %s
                 "data": {%s}, "steps": [%s]}""".formatted(top, data, steps));
    }

    /** Steps from first (from 1) print exactly before, then their line. */
    private static void assertSteps(List<String> out, int first, List<String> before, String... lines) {
        // Indexes of the step marker lines. marks.get(n - 1) is step n's marker, so out needs at
        // least first + lines.length - 1 markers.
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i).startsWith("> ")) {
                marks.add(i);
            }
        }
        for (int n = first; n < first + lines.length; n++) {
            List<String> expected = new ArrayList<>(before);
            // A null line means the step prints exactly before and nothing else.
            if (lines[n - first] != null) {
                expected.add(lines[n - first]);
            }
            // A step's lines run to the next marker, or to the end of the output for the last
            // step.
            assertEquals(expected, out.subList(marks.get(n - 1) + 1, n < marks.size() ? marks.get(n) : out.size()));
        }
    }

    /** user:field of each stored row. */
    private static List<String> stored(String entity, String field) {
        // Reads the host's stored rows after a run; a user stored as an object prints as a map
        // such as {id=1}.
        return Host.rows(entity).stream().map(row -> row.get("user") + ":" + row.get(field)).toList();
    }

    private static List<String> clicks(String data, String... keys) {
        List<String> steps = new ArrayList<>();
        for (String key : keys) {
            steps.add("{\"click\": \"" + key + "\"}");
        }
        return open(MAIN, data, String.join(",", steps));
    }

    @Test
    void openingRemindsOfOverdueOrdersAndPicksHeaderAndCardMenu() {
        List<String> out = open(MAIN, DATA, "");
        // Orders 1 and 2 are user 1's past unreimbursed orders, hence count=2. Company 10 uses
        // card, so the card menu shows.
        assertHas(out, "opened er_mainpage appId=tra customParams={isNeedCheckPermAppIdsByFormNum=false}",
                "showForm er_overtime_remind position=Bottom showType=Modal customParams={count=2} callback=er_overtime_remind",
                "hide flex_tripimg", "show mnutripreimbur", "hide mnutripreimburgrid");
        assertLacks(out, "hide flex_header");
    }

    @Test
    void openingWithoutOverdueOrdersOrLittleKOnAnotherEntityHidesHeaderAndShowsGridMenu() {
        // Moving the dates to 2999 leaves no overdue order. Setting uselittlekapp to false and
        // switching to grid change the header and the menu.
        List<String> out = open(MAIN.replace("\"er_mainpage\"", "\"er_tripmainpage\", \"appId\": \"er\""),
                DATA.replace("2020-", "2999-").replace("\"value\": \"true\"", "\"value\": \"false\"").replace("card", "grid"), "");
        assertHas(out, "opened er_tripmainpage appId=er customParams={isNeedCheckPermAppIdsByFormNum=false}",
                "hide flex_header", "hide mnutripreimbur", "show mnutripreimburgrid");
        // The prefix hide flex_trip also rules out hide flex_tripimg; neither line, nor show
        // labelap, is expected on this form id.
        assertLacks(out, "showForm er_overtime_remind", "hide flex_trip", "show labelap");
    }

    @Test
    void firstEntryAwardsPointsAndFillsCountersRankScoreAndAvatars() {
        List<String> out = open(MAIN, DATA, "");
        // Ranking is expected within org 100 and its child 101: users 2 (50), 3 (20) and 1 with
        // the new 10 points. That gives rank 3 and avatars a2, a3, a1; user 4's 900 in org 200 is
        // left out.
        assertHas(out, COUNTERS);
        assertHas(out, "label labelap_myintegrerankv 3", "label labelap_lowcarbonintegrv 10", "image image_avatar http://x/a2.png",
                "image image_avatartwo " + FULL_URL + "a3.png", "image image_avatarthrid " + FULL_URL + "a1.png", "hide flex_trip", "show labelap");
        // The award appends a row 1:10 and a firstenter log.
        assertEquals(List.of("2:50", "3:20", "4:900", "1:10"), stored("er_integral", "yearscore"));
        assertEquals(List.of("1:firstenter"), stored("er_integrallog", "type"));
    }

    @Test
    void failedLogSaveRollsBackTheScoreAndRanksTheUserPastTheLast() {
        // With the log save failing, the score row is not kept either. The score reads 0 and the
        // user ranks after the two scored users, at 3.
        List<String> out = open(MAIN + "\"failSaves\": [\"er_integrallog\"],", DATA, "");
        assertHas(out, "label labelap_myintegrerankv 3", "label labelap_lowcarbonintegrv 0");
        assertEquals(List.of("2:50", "3:20", "4:900"), stored("er_integral", "yearscore"));
        assertEquals(List.of(), stored("er_integrallog", "type"));
    }

    @Test
    void returningUserKeepsScoreAndFewerAvatarsHideEmptySlots() {
        // A firstenter log already exists for user 1, and user 3's score row becomes user 1's with
        // 30.
        String data = DATA.replace("\"er_integrallog\": []", "\"er_integrallog\": [{\"id\": 1, \"user\": {\"id\": 1}, \"type\": \"firstenter\"}]")
                .replace("\"user\": 3, \"yearscore\": 20", "\"user\": {\"id\": 1}, \"yearscore\": 30");
        List<String> out = open(MAIN, data, "");
        // Scores of 50 and 30 give rank 2 and two avatars. The third slot and its number are
        // hidden, and no points are added.
        assertHas(out, "label labelap_myintegrerankv 2", "label labelap_lowcarbonintegrv 30", "image image_avatar http://x/a2.png",
                "image image_avatartwo " + FULL_URL + "a1.png", "hide image_avatarthrid,image_no3");
        assertLacks(out, "image image_avatarthrid");
        assertEquals(List.of("2:50", "{id=1}:30", "4:900"), stored("er_integral", "yearscore"));
        assertEquals(List.of("{id=1}:firstenter"), stored("er_integrallog", "type"));

        // Moving user 2's score to user 4 in org 200 leaves only user 1 in scope, so rank 1, with
        // slots two and three hidden.
        out = open(MAIN, data.replace("\"user\": 2, \"yearscore\"", "\"user\": 4, \"yearscore\""), "");
        assertHas(out, "label labelap_myintegrerankv 1", "image image_avatar " + FULL_URL + "a1.png",
                "hide image_avatarthrid,image_avatartwo,image_no3,image_no2");
        assertLacks(out, "image image_avatartwo");
    }

    @Test
    void clicksOpenTheirPages() {
        // Each click is expected to print exactly one line, starting from step 1. mnutripreimbur
        // and flex_oustangding open the same reimbursement list, and flex_header invokes the AI
        // robot.
        List<String> out = clicks(DATA, "flex_tripimg", "image_avatar", "mmutirptips", "floatbuttonap",
                "mnutriprequest", "flex_waiting", "mnutripreimbur", "flex_oustangding", "mnutripreimburgrid", "imag_help", "wf_mobile", "flex_header");
        assertSteps(out, 1, List.of(), "showForm er_timeline caption=个人足迹 showType=Floating",
                "showForm er_integralboard_m caption=低碳积分榜 showType=Floating",
                "showForm er_triptiplist caption=差旅贴士 showType=Floating",
                "showForm er_addNew_dialog caption=新增 showType=Floating callback=er_addNew_dialog",
                "showForm er_tripreqlisttemplate billFormId=er_tripreqbill" + LIST,
                "showForm er_tripreqlisttemplate billFormId=er_tripreqbill hasRight appId=tra caption=待报销 showType=Floating customParams={tabKey=noReimburse}",
                "showForm er_tripreimbilltemplate billFormId=er_tripreimbursebill" + LIST,
                "showForm er_tripreimbilltemplate billFormId=er_tripreimbursebill" + LIST,
                "showForm er_tripreimbilltemplate billFormId=er_tripreim_grid_mb" + LIST,
                "showForm er_todotips showType=Modal callback=callBackName",
                "showForm er_wfmobilelist_mb caption=审批待办 showType=Floating customParams={url=http://h/mobile.html#/form/wf_mobilelist_mob}",
                "ai robot invoked on er_mainpage");
    }

    @Test
    void leaderNewTemplateAndGridStyleChangeWhatClicksOpen() {
        List<String> out = clicks(DATA.replace("\"manager\": 9", "\"manager\": 1").replace("\"er_stdconfig\": []",
                "\"er_stdconfig\": [{\"key\": \"mobile.list.newtemplate\", \"value\": \"true\"}, {\"key\": \"tripreimburse.mobile.gridstyle\", \"value\": \"1\"}]"),
                "flex_tripimg", "mnutriprequest", "mnutripreimbur", "flex_oustangding", "mnutripreimburgrid");
        assertSteps(out, 1, List.of(), "showForm er_trip_report caption=足迹 showType=Floating", "showForm bos_moblist billFormId=er_tripreqbill" + LIST,
                "showForm bos_moblist billFormId=er_tripreimbursebill" + LIST,
                "showForm er_tripreimbilltemplate billFormId=er_tripreim_grid_mb" + LIST + " customParams={tabKey=todo}",
                "showForm bos_moblist billFormId=er_tripreim_grid_mb" + LIST);
    }

    @Test
    void closeCallbacksOpenTheChosenFormOrTheOverdueOrdersElseOnlyRefreshCounters() {
        // From step 2, each close prints both counters first. The dialog return opens the chosen
        // form under tra with a callback, and an empty form id gives a message. go on the reminder
        // opens the overdue orders, while later and a bill form close print only the counters.
        List<String> out = open(MAIN, DATA, """
                {"click": "floatbuttonap"},
                {"close": "er_addNew_dialog", "type": "kd.fi.er.model.FormModel", "returnData": ["er_tripreqbill_mob", "出差申请", "6", true]},
                {"close": "er_addNew_dialog", "type": "kd.fi.er.model.FormModel", "returnData": ["", "空", "5"]},
                {"close": "er_overtime_remind", "returnData": "go"},
                {"close": "er_overtime_remind", "returnData": "later"},
                {"close": "er_tripreqbill_mob", "returnData": "x"}""");
        assertSteps(out, 2, List.of(COUNTERS), "showForm er_tripreqbill_mob appId=tra caption=出差申请 showType=Floating callback=er_tripreqbill_mob", "message 敬请期待",
                "showForm er_vieworder caption=查看订单 showType=Floating customParams={isOverdue=true, isRealTime=true}", null, null);
    }
}
