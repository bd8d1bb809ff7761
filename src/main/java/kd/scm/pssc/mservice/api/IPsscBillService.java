/*
 * Refreshes purchase tasks after requisition changes, either by requisition bill ids or by changed
 * entry ids, and returns a result map.
 */
package kd.scm.pssc.mservice.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 采购任务服务：按采购申请变更更新任务
 */
public interface IPsscBillService {

    Map<String, Object> updateTaskByReqChangeIds(Set<String> reqBillIds);

    Map<String, Object> updateTaskByReqBatchChangeIds(List<Long> reqBillEntryIds);
}
