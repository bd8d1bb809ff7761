/*
 * Checks the rules and failures the jobs depend on: a missing requisition, an empty input,
 * entities with no status converter, a missing requisition entry, and bad path-query parameters.
 * As in PsscJobsTest, each case fills the store and goes through the StoreTestSupport entry
 * points.
 */
package kd.scm.pssc.mservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;

/**
 * The rules and error paths that the jobs rest on.
 */
public class PsscRulesTest extends StoreTestSupport {

    @Test(expected = KDException.class)
    public void auditOfRequisitionNotInStoreFails() {
        load("{'pssc_param': [{'id': 900, 'org': 100, 'taskpool': 'true'}]}");
        // Bill 999 is not in the store, so the audit must throw KDException.
        operate("pm_purapplybill", "audit", 999);
    }

    @Test
    public void updateContractStatusRejectsEmptySet() {
        // An empty id list is answered with success false, not with an exception.
        Map<?, ?> result = (Map<?, ?>) invoke("IPsscBillService", "updateContractStatus", Collections.emptyList(), "1");

        assertEquals(false, result.get("success"));
    }

    @Test
    public void statusConvertOfUnauditAndOfEntityWithoutConverter() {
        load("{'pssc_mytask': [{'id': 5, 'srcentryid': '11', 'handlestatus': 'C'}],"
                + "'pm_purapplybill': [{'id': 1, 'billentry': [{'id': 11}]}],"
                + "'mal_order': [{'id': 80, 'billentry': [{'id': 81, 'srcentryid': '11'}]}]}");
        // pm_purapplybill is none of the entities the converters name, so the task stays C.
        invoke("IPsscTaskStatusConvertService", "statusConvert", "pm_purapplybill", "unaudit", Arrays.asList("1"), null);
        assertEquals("C", task("11").getString("handlestatus"));

        // mal_order has a converter, so unaudit turns C back to A.
        operate("mal_order", "unaudit", 80);
        assertEquals("A", task("11").getString("handlestatus"));
    }

    @Test(expected = KDBizException.class)
    public void syncDataFailsWhenRequisitionEntryIsMissing() {
        // The task cites entry 12, but requisition 1 has only entry 11, so syncdata must throw
        // KDBizException.
        load("{'pm_purapplybill': [{'id': 1, 'billentry': [{'id': 11}]}],"
                + "'pssc_mytask': [{'id': 5, 'srcbillid': '1', 'srcentryid': '12', 'handler': 77}]}");
        operate("pssc_mytask", "syncdata", 5);
    }

    @Test
    public void gatherPathRejectsBadParameters() {
        // The first call has no material; the second has a blank kind and an empty uniqueKey. Both
        // get the same message.
        String missing = "{\"message\":\"组织、物料、类型和唯一标识不可以为空。\",\"success\":false}";
        assertEquals(missing, invoke("ReqGatherPathService", "queryReqGatherPath", "[{\"org\":100,\"kind\":\"1\",\"uniqueKey\":\"k\"}]"));
        assertEquals(missing, invoke("ReqGatherPathService", "singleQueryReqGatherPath", "{\"org\":100,\"material\":500,\"kind\":\" \",\"uniqueKey\":\"\"}"));

        String invalid = "您传递的请求参数为“JSON”格式，不符合接口要求，请仔细阅读接口文档并检查参数类型。";

        // Text that is not JSON gives success false and the invalid-format message.
        String notJson = (String) invoke("ReqGatherPathService", "queryReqGatherPath", "not json");
        assertFalse(JSON.parseObject(notJson).getBooleanValue("success"));
        assertTrue(notJson.contains(invalid));

        String entry = "{\"org\":1,\"material\":1,\"kind\":\"1\",\"uniqueKey\":\"k\"}";
        // 100001 items, one more than the 100000 limit, are refused with the count message.
        String tooMany = "[" + String.join(",", Collections.nCopies(100001, entry)) + "]";
        assertEquals("{\"message\":\"接口请求数量不能超过10万。\",\"success\":false}", invoke("ReqGatherPathService", "queryReqGatherPath", tooMany));
    }
}
