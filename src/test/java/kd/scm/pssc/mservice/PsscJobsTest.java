/*
 * Runs each job end to end through the entry points the host uses (operations, service calls, an
 * event handler and an upgrade) against a store filled from JSON, then reads the store back to
 * check the result. Most tests build on REQUISITION: requisition 1 of org 100 with entries 11 and
 * 13, and auto-process rule 910, which maps org 100 and material 500 to handler 77, purchase group
 * 300 and method "2".
 */
package kd.scm.pssc.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.service.upgrade.UpgradeResult;
import kd.scm.pssc.mservice.event.PsscTaskSendMsgEvent;
import kd.scm.pssc.mservice.upgrade.AppendPermByAppEntNumMapAuthorizeUpgradeService;

/**
 * One test per job, started as the host starts it.
 */
public class PsscJobsTest extends StoreTestSupport {
    /**
     * The text ends with a comma so that each test can add more entities and then close the outer
     * brace. Entry 11 has qty 10, joinqty 4 and a long remark in remark_tag. Entry 13 has material
     * 501, which no rule covers.
     */
    static final String REQUISITION = "'pm_purapplybill': [{'id': 1, 'org': 100, 'billentry': ["
            + "{'id': 11, 'material': 500, 'qty': 10, 'joinqty': 4, 'remark': 'r', 'remark_tag': 'long r', 'purmethod': '1'},"
            + "{'id': 13, 'material': 501, 'qty': 3}]}],"
            + "'pssc_autoprocess': [{'id': 910, 'reqorg': 100, 'material': 500, 'handler': 77, 'handleuser': 77, 'purgroup': 300, 'purmethod': '2'}],";

    @Test
    public void auditedRequisitionMakesAssignedTasksOfPoolOrgsOnly() {
        // The replace adds requisition 2 of org 200 after requisition 1, so the bill list holds
        // two bills. Org 200's pool is off, so its entry 21 must not get a task. Contract 920
        // cites source entry 13.
        load("{" + REQUISITION.replace("}]}],", "}]}, {'id': 2, 'org': 200, 'billentry': [{'id': 21, 'material': 500}]}],")
                + "'pssc_param': [{'id': 900, 'org': 100, 'taskpool': 'true'}, {'id': 901, 'org': 200, 'taskpool': 'false'}],"
                + "'conm_purcontract': [{'id': 920, 'billno': 'CON-1', 'billentry': [{'id': 921, 'srcentryid': '13'}]}]}");
        // Audits both bills in one call; only bill 1 belongs to an org whose pool is on.
        operate("pm_purapplybill", "audit", 1, 2);

        // Two tasks, one for each entry of bill 1.
        assertEquals(2, all("pssc_mytask").length);
        DynamicObject task = task("11");
        assertEquals("1", task.getString("srcbillid"));
        assertEquals(100L, task.getLong("reqorg"));
        // The long remark is copied into the task along with the other entry fields.
        assertEquals("long r", task.getString("remark_tag"));
        assertEquals("A", task.getString("handlestatus"));
        // Handler 77 and purmethod "2" come from rule 910 and override the entry's own purmethod
        // "1".
        assertEquals(77L, task.getLong("handler"));
        assertEquals("2", task.getString("purmethod"));
        // The task number is expected to equal the task id.
        assertEquals(task.getString("id"), task.getString("number"));
        // Entry 13's task had no contract number and takes CON-1 from contract 920.
        assertEquals("CON-1", task("13").getString("contractno"));
        // Entry 21 belongs to org 200, whose pool is off.
        assertNull(task("21"));
    }

    /** Entry 12 removed, entry 11 kept with a new qty and partly joined (a fractional joinqty), entry 13 added. */
    @Test
    public void requisitionChangeDeletesUpdatesAndAddsTasks() {
        // A joinqty of 0.5 against qty 10 makes entry 11 partly joined, so its task should move to
        // B. Task 932 cites entry 12, which the requisition no longer has. Approval bill 70 has an
        // open entry for task 931.
        load("{" + REQUISITION.replace("'joinqty': 4", "'joinqty': 0.5")
                + "'pssc_mytask': [{'id': 931, 'srcbillid': '1', 'srcentryid': '11', 'reqorg': 100, 'material': 500, 'qty': 8, 'handlestatus': 'A'},"
                + "{'id': 932, 'srcbillid': '1', 'srcentryid': '12', 'handlestatus': 'A'}],"
                + "'pssc_task_approve': [{'id': 70, 'billstatus': 'A', 'entryentity': [{'id': 71, 'srcbillid': '931', 'cancelstatus': '0'}]}],"
                + "'pm_xpurapplybill': [{'id': 50, 'sourcebillid': '1'}]}");
        // bizvalid on change bill 50 refreshes requisition 1, which it names through sourcebillid.
        operate("pm_xpurapplybill", "bizvalid", 50);

        assertNull(task("12"));
        DynamicObject kept = task("11");
        // qty follows the requisition entry, so 8 becomes 10.
        assertEquals(10L, kept.getLong("qty"));
        assertEquals("B", kept.getString("handlestatus"));
        // The kept task still carries handler 77 from rule 910.
        assertEquals(77L, kept.getLong("handler"));
        // The pending approval entry of task 931 is expected to be cancelled by the refresh.
        assertEquals("1", all("pssc_task_approve")[0].getDynamicObjectCollection("entryentity").get(0).getString("cancelstatus"));
        // Handler 77 is also written back to requisition entry 11 as entryoperator.
        assertEquals(77L, all("pm_purapplybill")[0].getDynamicObjectCollection("billentry").get(0).getLong("entryoperator"));
        // Entry 13 had no task and gets a new one in state A.
        assertEquals("A", task("13").getString("handlestatus"));
    }

    @Test
    public void batchChangeRefreshesTasksOfChangedEntries() {
        // Task 931 cites entry 13 with a stale qty of 1. Batch change 60 names bill 1 and entry
        // 13.
        load("{" + REQUISITION
                + "'pssc_mytask': [{'id': 931, 'srcbillid': '1', 'srcentryid': '13', 'qty': 1, 'handler': 78}],"
                + "'pm_batxpurapplybill': [{'id': 60, 'entryentity': [{'id': 61, 'xsbillid': '1', 'xsbillentryid': '13'}]}]}");
        operate("pm_batxpurapplybill", "bizvalid", 60);

        // qty 1 becomes 3, the qty of entry 13.
        assertEquals(3L, task("13").getLong("qty"));
    }

    /** A suspended task stays; terminate keeps the old status, restore brings it back. */
    @Test
    public void terminateAndRestoreTasks() {
        // Task 5 is partly ordered (B) and task 6 is suspended (D). The approval entry refers to
        // task 5 by its id.
        load("{'pssc_mytask': [{'id': 5, 'srcentryid': '11', 'handlestatus': 'B'}, {'id': 6, 'srcentryid': '12', 'handlestatus': 'D'}],"
                + "'pssc_task_approve': [{'id': 70, 'billstatus': 'A', 'entryentity': [{'id': 71, 'srcbillid': '5'}]}]}");
        // Type "1" terminates the tasks of entries 11 and 12.
        invoke("IPsscBillService", "updateContractStatus", Arrays.asList(11, 12), "1");
        assertEquals("E", task("11").getString("handlestatus"));
        // Terminating keeps the previous status B in statusbeforeend so that restoring can bring
        // it back.
        assertEquals("B", task("11").getString("statusbeforeend"));
        // The suspended task is not terminated.
        assertEquals("D", task("12").getString("handlestatus"));
        // The approval entry of task 5 is cancelled, as PsscTaskApproveHelper does for type "1".
        assertEquals("1", all("pssc_task_approve")[0].getDynamicObjectCollection("entryentity").get(0).getString("cancelstatus"));

        // Type "2" restores the tasks from statusbeforeend and clears cancellation.
        invoke("IPsscBillService", "updateContractStatus", Arrays.asList(11, 12), "2");
        assertEquals("B", task("11").getString("handlestatus"));
        assertEquals("D", task("12").getString("handlestatus"));
        assertEquals("0", all("pssc_task_approve")[0].getDynamicObjectCollection("entryentity").get(0).getString("cancelstatus"));
    }

    @Test
    public void taskPoolOpenByOrg() {
        load("{'pssc_param': [{'id': 900, 'org': 100, 'taskpool': 'true'}, {'id': 901, 'org': 200, 'taskpool': 'false'}]}");
        // Org 300 has no pssc_param row but still appears, as "false".
        Map<?, ?> open = (Map<?, ?>) invoke("IPsscBillService", "getTaskPoolOpen", Arrays.asList("100", "200", "300"));

        assertEquals("true", open.get("100"));
        assertEquals("false", open.get("200"));
        assertEquals("false", open.get("300"));
    }

    @Test
    public void downstreamAuditMovesTasksToOrdered() {
        // Order 80 has entries citing source entries 11 and 12; task 6 is suspended.
        load("{'pssc_mytask': [{'id': 5, 'srcentryid': '11', 'handlestatus': 'A'}, {'id': 6, 'srcentryid': '12', 'handlestatus': 'D'}],"
                + "'pm_purorderbill': [{'id': 80, 'billentry': [{'id': 81, 'srcentryid': '11'}, {'id': 82, 'srcentryid': '12'}]}]}");
        operate("pm_purorderbill", "audit", 80);

        // Auditing turns pending A into ordered C, while the suspended task stays D.
        assertEquals("C", task("11").getString("handlestatus"));
        assertEquals("D", task("12").getString("handlestatus"));
    }

    @Test
    public void syncDataWritesBuyerBackToRequisition() {
        // The task for entry 13 holds handler 77, purchase group 300 and method "2".
        load("{" + REQUISITION + "'pssc_mytask': [{'id': 5, 'srcbillid': '1', 'srcentryid': '13', 'handler': 77, 'purgroup': 300, 'purmethod': '2'}]}");
        operate("pssc_mytask", "syncdata", 5);

        // get(1) is entry 13, the second entry of requisition 1.
        DynamicObject entry = all("pm_purapplybill")[0].getDynamicObjectCollection("billentry").get(1);
        assertEquals(77L, entry.getLong("entryoperator"));
        assertEquals(300L, entry.getLong("entryoperatorgroup"));
        assertEquals("2", entry.getString("purmethod"));
    }

    @Test
    public void handlersAreToldOfTheirNewTasks() {
        load("{'pssc_mytask': [{'id': 5, 'number': 'T5', 'handleuser': 77}, {'id': 6, 'number': 'T6', 'handleuser': 77}]}");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is redirected so the sent message can be read back; finally puts it back even
        // if the handler throws.
        System.setOut(new PrintStream(out));
        try {
            // billInfo is JSON text nested inside the event's JSON, so its quotes are escaped
            // twice. It maps user 77 to task ids 5 and 6.
            new PsscTaskSendMsgEvent().handleEvent(new KDBizEvent("{\"billInfo\":\"{\\\"77\\\":[5,6]}\"}"));
        } finally {
            System.setOut(stdout);
        }
        String message = out.toString();
        // One message goes to user 77 and lists both task numbers on separate lines, shown as an
        // escaped line break in the JSON text.
        assertTrue(message, message.contains("\"userIds\":[77]") && message.contains("T5\\nT6"));
    }

    @Test
    public void gatherPathBatchAndSingle() {
        // Only org 100, material 500 and kind "1" have a setting, with summary org 1000.
        load("{'pm_reqpathsettings': [{'id': 930, 'org': 100, 'material': 500, 'kind': '1', 'sumorg': 1000}]}");
        // k2 asks for material 501, which has no setting.
        String batch = (String) invoke("ReqGatherPathService", "queryReqGatherPath",
                "[{'org':100,'material':500,'kind':'1','uniqueKey':'k1'},{'org':100,'material':501,'kind':'1','uniqueKey':'k2'}]".replace('\'', '"'));
        String single = (String) invoke("ReqGatherPathService", "singleQueryReqGatherPath",
                "{'org':100,'material':500,'kind':'1','uniqueKey':'k1'}".replace('\'', '"'));

        // k2 comes back with no sumOrg, and its place in the list follows the input order.
        assertEquals("{\"data\":[{\"sumOrg\":1000,\"uniqueKey\":\"k1\"},{\"uniqueKey\":\"k2\"}],\"success\":true}", batch);
        // The single call also answers with a list, here of one item.
        assertEquals("{\"data\":[{\"sumOrg\":1000,\"uniqueKey\":\"k1\"}],\"success\":true}", single);
    }

    @Test
    public void upgradeAppendsPermissions() {
        load("{}");
        // Runs the upgrade for app scm with empty strings as the other arguments.
        UpgradeResult result = new AppendPermByAppEntNumMapAuthorizeUpgradeService().afterExecuteSqlWithResult("1", "", "scm", "");

        assertTrue(result.isSuccess());
        // Eleven permission rows are expected, the third of them for pm_reqpathsettings.
        assertEquals(11, all("perm_appendperm").length);
        assertEquals("pm_reqpathsettings", all("perm_appendperm")[2].getString("entitynumber"));
    }
}
