/*
 * Gives tasks a handler, handle user, purchase group and purchase method from auto-process rules
 * that match the task's requesting organisation and material. The rules of all the tasks'
 * organisations are loaded once. Each task then takes the fields of the first matching rule. Tasks
 * change only in memory.
 */
package kd.scm.pssc.common.utils;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 采购任务自动分配
 */
public class PsscAutoprocessUtil {
    /**
     * These fields are copied from rule to task; each one must also be in the field list of the
     * rule load.
     */
    private static final String[] PROCESS_FIELDS = {"handler", "handleuser", "purgroup", "purmethod"};

    /**
     * 按需求组织与物料匹配自动分配规则，填写处理人、处理用户、采购组与采购方式，只改对象不保存。
     * isUpdate 为 true 时已有处理人的任务不再分配。
     */
    public static void autoProcess(List<DynamicObject> tasks, boolean isUpdate) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // Only reqorg narrows the load; material is matched per task in the loop below.
        Set<String> orgIds = tasks.stream().map(task -> task.getString("reqorg")).collect(Collectors.toSet());
        QFilter filter = new QFilter("reqorg", "in", orgIds);
        DynamicObject[] rules = BusinessDataServiceHelper.load("pssc_autoprocess",
                "reqorg, material, handler, handleuser, purgroup, purmethod", filter.toArray());
        for (DynamicObject task : tasks) {
            // When updating, only tasks whose handler reads as 0 take a rule.
            if (isUpdate && task.getLong("handler") != 0L) {
                continue;
            }
            for (DynamicObject rule : rules) {
                // The first matching rule wins and break ends the search. A task with no matching
                // rule keeps its old values.
                if (rule.getLong("reqorg") == task.getLong("reqorg") && rule.getLong("material") == task.getLong("material")) {
                    for (String field : PROCESS_FIELDS) {
                        task.set(field, rule.get(field));
                    }
                    break;
                }
            }
        }
    }
}
