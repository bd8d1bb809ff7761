/*
 * Fills in the contract number of purchase tasks that have none, taken from purchase contracts
 * whose entries cite the same source entry id. It collects the srcentryid of each blank task, runs
 * one query on conm_purcontract, maps each source entry id to the contract billno, and then sets
 * contractno on the tasks in memory. Nothing is saved.
 */
package kd.scm.pssc.business.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 采购任务关联的合同
 */
public class PsscTaskPoolContactHelper {

    /**
     * 没有合同号的任务取来源申请分录所在采购合同的单号，只改对象不保存
     */
    public static void fillContactNumber(List<DynamicObject> tasks) {
        Set<String> srcEntryIds = tasks.stream().filter(task -> StringUtils.isBlank(task.getString("contractno")))
                .map(task -> task.getString("srcentryid")).collect(Collectors.toSet());
        // With no blank tasks, the method returns without running a query.
        if (srcEntryIds.isEmpty()) {
            return;
        }
        QFilter filter = new QFilter("billentry.srcentryid", "in", srcEntryIds);
        Map<String, String> contractNoByEntryId = new HashMap<>(16);
        for (DynamicObject contract : QueryServiceHelper.query("conm_purcontract",
                "billno, billentry.srcentryid srcentryid", filter.toArray())) {
            // If several contract entries cite the same source entry, the row read last wins.
            contractNoByEntryId.put(contract.getString("srcentryid"), contract.getString("billno"));
        }
        for (DynamicObject task : tasks) {
            if (StringUtils.isBlank(task.getString("contractno"))) {
                // A task whose source entry is on no contract gets null, so it stays blank.
                task.set("contractno", contractNoByEntryId.get(task.getString("srcentryid")));
            }
        }
    }
}
