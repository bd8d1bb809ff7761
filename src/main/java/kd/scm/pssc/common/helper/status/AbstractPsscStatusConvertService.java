/*
 * Sets purchase tasks to ordered (C) when a downstream bill is audited and back to pending (A)
 * when it is unaudited. Subclasses only name the downstream entity. statusConvert reads the source
 * entry ids from that entity's billentry rows, loads the pssc_mytask tasks with those srcentryid
 * values, changes their status and saves them.
 */
package kd.scm.pssc.common.helper.status;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pssc.common.enums.HandleStatusEnums;

/**
 * 下游单据审核后任务为待下单，反审核后为待处理；暂停、终止的任务不变
 */
public abstract class AbstractPsscStatusConvertService implements IPsscStatusConvertService {

    protected abstract String getEntityNumber();

    @Override
    public void statusConvert(List<String> billIds, String operation, String variables) {
        String handleStatus;
        if ("audit".equals(operation)) {
            handleStatus = HandleStatusEnums.TOORDER.getValue();
        } else if ("unaudit".equals(operation)) {
            handleStatus = HandleStatusEnums.TOHANDLE.getValue();
        } else {
            // Any other operation changes nothing and runs no query.
            return;
        }
        QFilter billFilter = new QFilter("id", "in", billIds);
        // Rows with a blank source entry id are dropped before the task filter is built.
        Set<String> srcEntryIds = QueryServiceHelper.query(getEntityNumber(), "id, billentry.srcentryid srcentryid",
                billFilter.toArray()).stream().map(row -> row.getString("srcentryid"))
                .filter(StringUtils::isNotBlank).collect(Collectors.toSet());
        QFilter taskFilter = new QFilter("srcentryid", "in", srcEntryIds);
        DynamicObject[] tasks = BusinessDataServiceHelper.load("pssc_mytask", "handlestatus", taskFilter.toArray());
        for (DynamicObject task : tasks) {
            String status = task.getString("handlestatus");
            // Suspended (D) and terminated (E) tasks keep their status. For example, on audit a
            // task in A becomes C, while a task in D stays D.
            if (!HandleStatusEnums.SUSPEND.getValue().equals(status) && !HandleStatusEnums.TERMINATED.getValue().equals(status)) {
                task.set("handlestatus", handleStatus);
            }
        }
        // Every loaded task is saved, including the suspended and terminated ones that were left
        // unchanged.
        SaveServiceHelper.save(tasks);
    }
}
