/*
 * Reports for each organisation whether its task pool is on, read from the taskpool text in
 * pssc_param.
 */
package kd.scm.pssc.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 任务池参数
 */
public class PsscParamUtil {

    /**
     * 组织ID -> 是否启用任务池（"true"/"false"），未配置参数的组织为"false"
     */
    public static Map<String, String> ifTaskPoolEnable(Set<String> orgIds) {
        Map<String, String> taskPoolEnable = new HashMap<>(orgIds.size());
        // Every requested org is set to "false" first, so an org with no parameter row still
        // appears in the map. For example, org 300 with no row stays "false".
        for (String orgId : orgIds) {
            taskPoolEnable.put(orgId, "false");
        }
        QFilter filter = new QFilter("org", "in", orgIds);
        for (DynamicObject param : QueryServiceHelper.query("pssc_param", "org, taskpool", filter.toArray())) {
            // A row overrides the default with its stored text; an org with two rows keeps the one
            // read last.
            taskPoolEnable.put(param.getString("org"), param.getString("taskpool"));
        }
        return taskPoolEnable;
    }
}
