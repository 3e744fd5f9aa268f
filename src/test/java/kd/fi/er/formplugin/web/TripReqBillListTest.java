/*
 * Drives the trip request list plug-in through scripted scenarios and checks the lines it prints.
 * run assembles one JSON scenario from the store data, extra form settings, operations to fail and
 * steps. bill, link and each build the fragments, and the tests read the result per step with
 * step, assertHas and assertLacks. each puts a select step before every action, so the action for
 * the k-th selection lands at step 2k+1: with each("item", "x", "", "1"), step 1 acts on an empty
 * selection and step 3 on bill 1.
 */
package kd.fi.er.formplugin.web;

import static kd.fi.er.formplugin.Scenarios.assertHas;
import static kd.fi.er.formplugin.Scenarios.assertLacks;
import static kd.fi.er.formplugin.Scenarios.step;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.runner.Host;
import kd.fi.er.formplugin.Scenarios;

class TripReqBillListTest {
    private static final String REQ = "er_tripreqbill";
    private static final String INTER = "er_tripreqbill_inter";
    private static final String CARD = "er_tripreimbursebill";
    private static final String GRID = "er_tripreimburse_cardgrid";
    /**
     * Keys of the toolbar items that the filter test expects to be shown or hidden together, in
     * this exact comma-joined form.
     */
    private static final String BUTTONS = "tblnew,pushtonotstepreim,pushtoreimburse,book,intertripchange,bar_unaudit,bar_loan";

    /** The list of the bill form under the plug-in. */
    private static List<String> run(String billFormId, String data, String form, String fails, String steps) {
        // Every scenario registers the inter form with REQ as its parent and a multitravelers
        // control. data is spliced in after that row, so it must be comma-separated
        // "entity":[rows] pairs. form is appended inside the form object, so it is empty or starts
        // with a comma. fails is a list of quoted operation keys whose execution reports failure.
        return Scenarios.run("""
                {"context":{"userId":1,"orgId":100},"failOperations":[%s],
                 "data":{"bos_formmeta":[{"id":"%s","parent":"%s","controls":["multitravelers"]}],%s},
                 "form":{"plugin":"kd.fi.er.formplugin.web.TripReqBillList","list":true,"formId":"bos_list","billFormId":"%s"%s},
                 "steps":[%s]}""".formatted(fails, INTER, REQ, data, billFormId, form, steps));
    }

    /** Bill R<id> of company 10. */
    private static String bill(int id, String status, String more) {
        // more is appended inside the object, so it is empty or starts with a comma. When it
        // repeats "company", the tests expect the later value to count: bill(5, "E",
        // ",\"company\":{\"id\":20}") is treated as a company-20 bill.
        return "{\"id\":%d,\"billno\":\"R%d\",\"billstatus\":\"%s\",\"company\":{\"id\":10}%s}".formatted(id, id, status, more);
    }

    /**
     * One botp_link row recording that bill sourceId of entity source produced bill targetId of
     * entity target.
     */
    private static String link(String source, int sourceId, String target, int targetId) {
        return "{\"sourceentity\":\"%s\",\"sourceid\":%d,\"targetentity\":\"%s\",\"targetid\":%d}".formatted(source, sourceId, target, targetId);
    }

    /** For each selection: select the rows, then the step kind with the key. */
    private static String each(String kind, String key, String... selections) {
        // An empty selection string yields {"select":[]}, which the tests use to run an action
        // with no rows chosen.
        return Arrays.stream(selections).map(s -> "{\"select\":[%s]},{\"%s\":\"%s\"}".formatted(s, kind, key)).collect(Collectors.joining(","));
    }


    @Test
    void openHidesTheAiPushAndNewGoesThroughTheChooser() {
        // Each use is two steps: click baritemap, then close the er_tripreqadd chooser, with or
        // without returnData.
        String chooser = "{\"item\":\"baritemap\"},{\"close\":\"er_tripreqadd\"%s}";
        // Steps 0 to 5 are: click, close with isloan true, click, close with isloan false, click,
        // close with no returnData.
        List<String> out = run(REQ, "\"er_tripreqbill\":[]", "", "", String.join(",", chooser.formatted(",\"returnData\":{\"isloan\":true}"),
                chooser.formatted(",\"returnData\":{\"isloan\":false}"), chooser.formatted("")));
        assertHas(out, "hide pushtoreimburse");
        // Clicking new never creates a bill directly; the item is cancelled and the chooser opens
        // modally with a callback named after it.
        List<String> shown = List.of("showForm er_tripreqadd caption=出差申请单 showType=Modal callback=er_tripreqadd", "item baritemap cancelled");
        assertEquals(shown, step(out, 0));
        // A loan answer is cached under isloan before the bill opens and removed after the new
        // operation, and the caption gains the (借) suffix.
        assertEquals(List.of("cache isloan = true", "showForm er_tripreqbill status=ADDNEW caption=出差申请单(借) customParams={isloan=true}",
                "operation new {} success", "cache isloan removed"), step(out, 1));
        assertEquals(shown, step(out, 2));
        // isloan false still opens an ADDNEW bill and clears the cache, but assertHas leaves the
        // caption unchecked.
        assertHas(step(out, 3), "showForm er_tripreqbill status=ADDNEW", "cache isloan removed");
        // Closing the chooser without returnData produces no output at all.
        assertEquals(List.of(), step(out, 5));
    }

    @Test
    void openingARowCarriesTheLoanFlagAndInterListsSkipTheChooser() {
        // Bill 2 carries isloan true and bill 1 has no flag; they are opened in that order.
        List<String> out = run(REQ, "\"%s\":[%s,%s]".formatted(REQ, bill(1, "E", ""), bill(2, "E", ",\"isloan\":true")), "", "",
                "{\"openRow\":2},{\"openRow\":1}");
        assertEquals(List.of("showForm er_tripreqbill pk=2 status=VIEW caption=出差申请单(借) customParams={isloan=true}"), step(out, 0));
        assertEquals(List.of("showForm er_tripreqbill pk=1 status=VIEW"), step(out, 1));
        // The same two bills, listed under the inter form, whose new item also sends operation new
        // in the same step.
        out = run(INTER, "\"%s\":[%s,%s]".formatted(INTER, bill(1, "E", ""), bill(2, "E", ",\"isloan\":true")), "", "",
                "{\"openRow\":1},{\"item\":\"baritemap\",\"operation\":\"new\"},{\"openRow\":2}");
        // Every inter page opened is expected to carry _noloadsetting_=true, and the loan flag
        // joins it for bill 2.
        assertEquals(List.of("showForm er_tripreqbill_inter pk=1 status=VIEW customParams={_noloadsetting_=true}"), step(out, 0));
        assertHas(step(out, 1), "showForm er_tripreqbill_inter status=ADDNEW customParams={_noloadsetting_=true}", "operation new {} success");
        assertEquals(List.of("showForm er_tripreqbill_inter pk=2 status=VIEW caption=出差申请单(借) customParams={_noloadsetting_=true, isloan=true}"), step(out, 2));
        // In the inter list the chooser never appears, not even for new.
        assertLacks(out, "showForm er_tripreqadd");
    }

    @Test
    void pushChecksCancelBillsAlreadyReimbursedOrWithUnusedOrders() {
        // Company 20 alone has reqbilltoreimbursecount set. Bills 1 to 5 each link to one
        // reimbursement target with the listed status. Bill 6 has an order not yet reimbursed.
        String data = """
                "bos_appparam":[{"org":20,"key":"reqbilltoreimbursecount","value":"1"}],"er_tripreqbill":[%s,%s,%s,%s,%s,%s],
                "botp_link":[%s,%s,%s,%s,%s],"er_tripreimburse_cardgrid":[{"id":12,"billstatus":"D"}],
                "er_tripreimbursebill":[{"id":11,"billstatus":"A"},{"id":13,"billstatus":"A"},{"id":14,"billstatus":"C"},{"id":15,"billstatus":"A"}],
                "er_triporder":[{"tripreqid":6,"reimbursed":false},{"tripreqid":1,"reimbursed":true}]
                """.formatted(bill(1, "E", ""), bill(2, "E", ""), bill(3, "E", ",\"isloan\":true"), bill(4, "E", ""),
                bill(5, "E", ",\"company\":{\"id\":20}"), bill(6, "E", ""), link(REQ, 1, CARD, 11),
                link(REQ, 2, GRID, 12), link(REQ, 3, CARD, 13), link(REQ, 4, CARD, 14), link(REQ, 5, CARD, 15));
        // Steps 0 to 9 are: bar_pushpay on nothing, on bill 1, on bill 5; pushtoreimburse on bills
        // 1 to 5; bar_pushpay on bill 6.
        List<String> out = run(REQ, data, "", "", each("item", "bar_pushpay", "", "1", "5") + ","
                + each("item", "pushtoreimburse", "1,2,3,4,5") + "," + each("item", "bar_pushpay", "6"));
        // With no rows selected, the push is let through.
        assertEquals(List.of("operation bar_pushpay {} success"), step(out, 1));
        // Bill 1's link to card bill 11 blocks a second push.
        assertEquals(List.of("tip 出差申请单“R1”已经生成了差旅报销单，不能再次生成。", "item bar_pushpay cancelled"), step(out, 3));
        // Bill 5 is expected to pass even though it also links to a card bill; it belongs to
        // company 20, which has the count parameter.
        assertEquals(List.of("operation bar_pushpay {} success"), step(out, 5));
        // The batch check names only R1 and R2. R3 (a loan bill), R4 (target in status C) and R5
        // (company 20) are not reported.
        assertEquals(List.of("error 出差申请单：“R1,R2”已经生成了下游单据，不能再次生成。", "item pushtoreimburse cancelled"), step(out, 7));
        // Bill 6 is stopped by its unreimbursed trip order.
        assertEquals(List.of("tip 出差申请单“R6”存在未报销的差旅订单，请先在报销单中使用。", "item bar_pushpay cancelled"), step(out, 9));
        // In the inter list, a card-grid target in status C also blocks the push.
        out = run(INTER, "\"%s\":[%s],\"botp_link\":[%s],\"er_tripreimburse_cardgrid\":[{\"id\":11,\"billstatus\":\"C\"}]".formatted(INTER,
                bill(1, "E", ""), link(INTER, 1, GRID, 11)), "", "", each("item", "bar_pushpay", "1"));
        assertEquals(List.of("tip 出差申请单“R1”已经生成了差旅报销单，不能再次生成。", "item bar_pushpay cancelled"), step(out, 1));
    }

    @Test
    void pushToReimbursementRefusesMixedCompaniesAndRecordsTheType() {
        // Company 10's reimbursement type parameter, used for bills that do not set their own.
        String grid = "\"bos_appparam\":[{\"org\":10,\"key\":\"tripreimbursetype\",\"value\":\"grid\"}]";
        String data = grid + ",\"%s\":[%s,%s,%s,%s]".formatted(REQ,
                bill(1, "E", ""), bill(2, "E", ""), bill(3, "E", ",\"company\":{\"id\":20}"), bill(4, "E", ",\"reimbursetype\":\"card\""));
        // Steps 0 to 5 are: pushreimburse on bills 1 and 3 (different companies),
        // pushtonotstepreim on 1 and 2, then pushtoreimburse on bill 4.
        List<String> out = run(REQ, data, "", "", each("operation", "pushreimburse", "1,3") + ","
                + each("operation", "pushtonotstepreim", "1,2") + "," + each("item", "pushtoreimburse", "4"));
        // The pushed operation's printed option map carries its own key and the target form chosen
        // from the reimbursement type.
        String pushed = "operation %s {botp_push_op_key=%1$s, botp_push_target_bill_formid=%s} success";
        assertEquals(List.of("message 当前选择的出差申请单的申请人公司不一致，请重新选择。", "operation pushreimburse cancelled"), step(out, 1));
        assertEquals(List.of(pushed.formatted("pushtonotstepreim", GRID)), step(out, 3));
        // Bill 4's own "card" type wins over the company's grid parameter, so the target is the
        // card form.
        assertEquals(List.of(pushed.formatted("pushtoreimburse", CARD)), step(out, 5));
        // After the run, bills 1 and 2 hold the grid type and bill 4 keeps card. Bill 3, from the
        // other company, is never written.
        assertEquals("[grid, grid, null, card]", Host.store.get(REQ).stream().map(b -> b.get("reimbursetype")).toList().toString());
        // With merge.pushdown.enable on, the inter list is expected to push bills of companies 10
        // and 20 together.
        out = run(INTER, "\"er_stdconfig\":[{\"key\":\"merge.pushdown.enable\",\"value\":\"true\"}],%s,\"%s\":[%s,%s]".formatted(grid, INTER,
                bill(1, "E", ""), bill(2, "E", ",\"company\":{\"id\":20}")), "", "", each("operation", "pushreimburse", "1,2"));
        assertEquals(List.of(pushed.formatted("pushreimburse", GRID)), step(out, 1));
        // Types recorded from the inter list are expected under er_tripreqbill, because that is
        // where the rows are read back.
        assertEquals("[grid, grid]", Host.store.get(REQ).stream().map(b -> b.get("reimbursetype")).toList().toString());
    }

    @Test
    void tripChangeChecksTheBillThenConfirmsAndOpensItForEditing() {
        // Bill 4 links to card bill 14 in status C. Bill 5 links to card bill 15 in H and to grid
        // bill 16 in C.
        String data = """
                "er_tripreqbill":[%s,%s,%s,%s,%s],"botp_link":[%s,%s,%s],"er_tripreimburse_cardgrid":[{"id":16,"billstatus":"C"}],
                "er_tripreimbursebill":[{"id":14,"billstatus":"C"},{"id":15,"billstatus":"H"}]""".formatted(bill(1, "E", ""), bill(2, "A", ""),
                bill(3, "A", ",\"isloan\":true"), bill(4, "E", ""), bill(5, "E", ""), link(REQ, 4, CARD, 14), link(REQ, 5, CARD, 15),
                link(REQ, 5, GRID, 16));
        // Steps 0 to 15 are: tripchange on bills 1 and 2, on the missing id 99, on 2, on 4, and on
        // 5; No; tripchange on bill 3; Yes; then tripchange with nothing selected.
        List<String> out = run(REQ, data, "", "", each("operation", "tripchange", "1,2", "99", "2", "4", "5")
                + ",{\"confirm\":\"No\"}," + each("operation", "tripchange", "3") + ",{\"confirm\":\"Yes\"}," + each("operation", "tripchange", ""));
        String cancelled = "operation tripchange cancelled", linked = "tip 所选的出差申请单存在已关联的差旅报销单，不允许变更行程。";
        String confirm = "confirm tripchange 行程变更后，数据无法恢复到原行程。是否确认变更？";
        assertHas(step(out, 1), "tip 仅支持单选出差申请单进行行程变更。", cancelled);
        assertHas(step(out, 3), "error 数据库无法查询到数据，请刷新页面后尝试。", cancelled);
        // Bill 2, in status A, is refused, while the E bills pass on to the link check.
        assertHas(step(out, 5), "tip 只有“审核通过”的出差申请单才能进行行程变更。", cancelled);
        // Bill 4 is blocked by its card bill in status C.
        assertHas(step(out, 7), linked, cancelled);
        List<String> asked = List.of(confirm, cancelled);
        // Bill 5 gets through, even with a grid target in C: in this list only the card link is
        // expected to block.
        assertEquals(asked, step(out, 9));
        // Answering No ends the flow silently.
        assertEquals(List.of(), step(out, 10));
        assertEquals(asked, step(out, 12));
        // After Yes, the operation runs with confrimtripchange set and, on success, the bill
        // reopens in EDIT in a new main tab.
        assertEquals(List.of("operation tripchange {confrimtripchange=true} success",
                "showForm er_tripreqbill pk=3 status=EDIT showType=MainNewTabPage"), step(out, 13));
        assertHas(step(out, 15), "tip 仅支持单选出差申请单进行行程变更。", cancelled);
        // When the operation is made to fail, only the failure line is expected; no edit page
        // opens.
        out = run(REQ, data, "", "\"tripchange\"", each("operation", "tripchange", "1") + ",{\"confirm\":\"Yes\"}");
        assertEquals(List.of("operation tripchange {confrimtripchange=true} failed"), step(out, 2));
        // In the inter list a grid target in C blocks (bill 1), while one in H lets bill 2 reach
        // the confirmation.
        out = run(INTER, "\"%s\":[%s,%s],\"botp_link\":[%s,%s],\"er_tripreimburse_cardgrid\":[{\"id\":11,\"billstatus\":\"C\"},{\"id\":12,\"billstatus\":\"H\"}]"
                .formatted(INTER, bill(1, "E", ""), bill(2, "E", ""), link(INTER, 1, GRID, 11), link(INTER, 2, GRID, 12)),
                "", "", each("operation", "tripchange", "1", "2") + ",{\"confirm\":\"Yes\"}");
        assertHas(step(out, 1), linked);
        assertHas(step(out, 3), confirm);
        assertHas(step(out, 4), "showForm er_tripreqbill_inter pk=2 status=EDIT showType=MainNewTabPage");
    }

    @Test
    void tripRevokeChecksTheBillThenAbandonsTheWorkflowAndReports() {
        String changed = ",\"ischange\":true";
        // Only bills 2 to 4 were changed. Workflow instance 7 belongs to bill 3 and has an
        // approver; instance 8 belongs to bill 4 and has none.
        String data = """
                "er_tripreqbill":[%s,%s,%s,%s],
                "wf_processinstance":[{"id":7,"businesskey":"3","approvers":[5]},{"id":8,"businesskey":"4","approvers":[]}]
                """.formatted(bill(1, "A", ""), bill(2, "E", changed), bill(3, "A", changed), bill(4, "D", changed));
        // The lone operation after No has no select step, so it reuses bill 3's selection. Yes
        // lands at step 10, and the empty selection at steps 11 and 12.
        List<String> out = run(REQ, data, "", "", each("operation", "triprevoke", "1,2", "1", "2", "3")
                + ",{\"confirm\":\"No\"},{\"operation\":\"triprevoke\"},{\"confirm\":\"Yes\"}," + each("operation", "triprevoke", ""));
        String cancelled = "operation triprevoke cancelled";
        assertHas(step(out, 1), "tip 不支持多条记录批量操作，请确认只选择一条记录。", cancelled);
        // Bill 1 is refused because it was never changed.
        assertHas(step(out, 3), "tip 不满足操作条件：只有进行过变更的单据才允许撤销变更。", cancelled);
        // Bill 2 is changed but in status E, which this check does not accept.
        assertHas(step(out, 5), "tip 操作条件不满足：只有单据状态为“暂存”或“审核不通过”的单据才可撤销变更。", cancelled);
        assertEquals(List.of("confirm triprevoke 撤销变更会将数据恢复到原行程，此过程不可逆，是否确认撤销？", cancelled), step(out, 7));
        assertEquals(List.of(), step(out, 8));
        String rows = "rows er_tripreqbill [1, 2, 3, 4]";
        // On success, bill 3's workflow instance 7 is abandoned before the operation. The list is
        // refreshed both before and after the success message, and it still lists all four bills.
        assertEquals(List.of("workflow abandoned 7", "refresh billlistap", rows, "operation triprevoke {confrimtriprevoke=true} success",
                "success 行程已成功撤销。", "refresh billlistap", rows), step(out, 10));
        assertHas(step(out, 12), "tip 不支持多条记录批量操作，请确认只选择一条记录。", cancelled);
        out = run(REQ, data, "", "\"triprevoke\"", each("operation", "triprevoke", "4") + ",{\"confirm\":\"Yes\"}");
        // A failed revoke of bill 4 reports failure and refreshes once, with no workflow line
        // expected.
        assertEquals(List.of("operation triprevoke {confrimtriprevoke=true} failed", "tip 行程撤销失败。", "refresh billlistap", rows), step(out, 2));
    }

    /** The list with the filter and traveler config; the own bills as data permission. */
    private static List<String> filtered(String billFormId, boolean travelers, String filter) {
        // more gives each bill business type 1, a creator and one traveler.
        String more = ",\"biztype\":\"1\",\"creator\":{\"id\":%d},\"multitravelers\":[{\"fbasedataid_id\":%d}]";
        // Bill 1 is created by user 1. Bill 2 is created by user 2 with user 1 as traveler. Bill 3
        // involves user 1 in neither role. The traveler config key, space included, holds the
        // travelers flag.
        return run(billFormId, "\"er_tripsyncconfig\":[{\"key\":\"Reservation_ personnel_range\",\"value\":\"%s\"}],\"%s\":[%s,%s,%s]".formatted(
                travelers, billFormId, bill(1, "E", more.formatted(1, 9)), bill(2, "E", more.formatted(2, 1)), bill(3, "E", more.formatted(2, 3))),
                ",\"filters\":[%s],\"specialDataPermFilter\":{\"property\":\"creator.id\",\"cp\":\"=\",\"value\":1}".formatted(filter), "", "");
    }

    @Test
    void filterShowsInterButtonsForBusinessTripsAndLetsTravelersSeeTheirBills() {
        String business = "{\"property\":\"biztype\",\"cp\":\"=\",\"value\":\"1\"}";
        // The business-type filter shows the buttons. The inter list shows only bill 1.
        assertHas(filtered(INTER, true, business), "show " + BUTTONS, "rows er_tripreqbill_inter [1]");
        // The business type is also recognized when it is nested under another condition's "and".
        assertHas(filtered(INTER, true, "{\"property\":\"billno\",\"cp\":\"!=\",\"value\":\"R0\",\"and\":[" + business + "]}"), "show " + BUTTONS);
        // Any other business type hides the same buttons.
        assertHas(filtered(INTER, true, business.replace("\"1\"", "\"2\"")), "hide " + BUTTONS);
        // With travelers enabled, the request list adds bill 2, where user 1 is only the traveler,
        // to the creator's own bill 1.
        assertHas(filtered(REQ, true, ""), "rows er_tripreqbill [1, 2]");
        // With travelers disabled, the data permission leaves only bill 1.
        assertHas(filtered(REQ, false, ""), "rows er_tripreqbill [1]");
    }
}
