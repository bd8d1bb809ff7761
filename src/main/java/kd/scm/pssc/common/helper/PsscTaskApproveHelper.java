/*
 * Marks or clears cancellation on the approval-bill entries that refer to the given tasks, then
 * saves those bills. Bills with billstatus C are not loaded. In the other bills only entries whose
 * srcbillid is in taskIds change.
 */
package kd.scm.pssc.common.helper;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 采购任务审批单
 */
public class PsscTaskApproveHelper {

    /**
     * 终止（type "1"）时作废、恢复（type "2"）时取消作废未审核审批单中对应任务的分录
     */
    public static void switchStatusByType(Set<String> taskIds, String type) {
        QFilter filter = new QFilter("billstatus", "!=", "C");
        filter.and(new QFilter("entryentity.srcbillid", "in", taskIds));
        DynamicObject[] approveBills = BusinessDataServiceHelper.load("pssc_task_approve",
                "billno, entryentity.srcbillid, entryentity.cancelstatus", filter.toArray());
        // Any type other than "1" clears cancellation, not only "2".
        String cancelStatus = "1".equals(type) ? "1" : "0";
        for (DynamicObject approveBill : approveBills) {
            for (DynamicObject entry : approveBill.getDynamicObjectCollection("entryentity")) {
                // The filter selects whole bills, so entries of other tasks on a selected bill
                // have to be skipped here.
                if (taskIds.contains(entry.getString("srcbillid"))) {
                    entry.set("cancelstatus", cancelStatus);
                }
            }
        }
        SaveServiceHelper.save(approveBills);
    }
}
