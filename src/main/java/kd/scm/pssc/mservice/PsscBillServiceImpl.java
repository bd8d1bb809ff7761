/*
 * Keeps purchase task records (pssc_mytask) in line with the purchase requisitions
 * (pm_purapplybill) they were generated from. updateContractStatus moves tasks into or out of the
 * terminated state. updateTaskByReqChangeIds compares each requisition's current entry ids with
 * those that already have tasks and splits them three ways: tasks for removed entries are deleted,
 * tasks for kept entries are refreshed field by field, and tasks for new entries are pushed
 * through the conversion rule. The refresh path reads field pairs from the conversion rule. It
 * then voids affected approval entries, runs auto-processing, saves, and triggers a sync
 * operation. Results go back as maps with a "success" flag and an optional "errmsg".
 */
package kd.scm.pssc.mservice;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.FieldMapItem;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.botp.ConvertRuleReader;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.pssc.common.enums.HandleStatusEnums;
import kd.scm.pssc.common.helper.PsscTaskApproveHelper;
import kd.scm.pssc.common.utils.PsscAutoprocessUtil;
import kd.scm.pssc.common.utils.PsscParamUtil;
import kd.scm.pssc.mservice.api.IPsscBillService;

/**
 * Callers receive plain maps built by buildSuccessResult or buildFailureResult rather than
 * exceptions for bad input, although the push path in doPush does throw KDException.
 */
public class PsscBillServiceImpl implements IPsscBillService {
    private static Log log = LogFactory.getLog(PsscBillServiceImpl.class);

    /**
     * Loads every task whose srcentryid is one of the given requisition entry ids and applies the
     * action in type. For "1", a task that is neither terminated nor suspended keeps its current
     * status in statusbeforeend and becomes TERMINATED. For "2", a task that has a saved status
     * and is not suspended gets that status back. Example: a task in some status X called with "1"
     * becomes TERMINATED with X saved, and a later "2" call sets it to X again. For any other
     * type, nothing is changed, but the tasks are still saved.
     */
    public Map<String, Object> updateContractStatus(Set<Long> reqEntryIds, String type) {
        log.info("更新任务池处理状态，供应链参数：" + JSONObject.toJSONString(reqEntryIds));
        if (reqEntryIds == null || reqEntryIds.isEmpty()) {
            final String expMsg = ResManager.loadKDString("更新采购任务处理状态，供应链参数异常。", "PsscBillServiceImpl_0", "scm-pssc-mservice");
            log.error(expMsg);
            return buildFailureResult(expMsg);
        }
        // Ids are turned into strings because srcentryid is matched as text here, the same way
        // getTaskBills matches its keys.
        List<String> srcentryidList = reqEntryIds.stream().map(String::valueOf).collect(Collectors.toList());
        QFilter filter =new QFilter("srcentryid","in", srcentryidList);
        DynamicObject[] pssc_mytask = BusinessDataServiceHelper.load("pssc_mytask", "handlestatus,statusbeforeend", filter.toArray());
        final Set<String> taskIds = new HashSet<>(srcentryidList.size());
        for (DynamicObject task : pssc_mytask) {
            String status = task.getString("handlestatus");
            // The id of every loaded task is collected, whether or not its status was changed, so
            // the approval helper sees all matched tasks.
            taskIds.add(task.getString("id"));
            switch (type) {
                case "1":
                    if(!(HandleStatusEnums.TERMINATED.getValue().equals(status) || HandleStatusEnums.SUSPEND.getValue().equals(status))){
                        task.set("handlestatus", HandleStatusEnums.TERMINATED.getValue());
                        task.set("statusbeforeend", status);
                    }
                    break;
                case "2":
                    String statusBeforeEnd = task.getString("statusbeforeend");
                    if(StringUtils.isNotBlank(statusBeforeEnd) && !HandleStatusEnums.SUSPEND.getValue().equals(status)){
                        task.set("handlestatus", statusBeforeEnd);
                    }
                break;
            }
          }
        // The approval-side switch runs only when at least one task matched and the type is one of
        // the two handled actions.
        if(taskIds.size() > 0 && ( StringUtils.equals("1", type) ||  StringUtils.equals("2", type))){
            PsscTaskApproveHelper.switchStatusByType(taskIds,type);
        }
        // The save happens after the helper call and covers all loaded tasks, including those
        // whose status was left unchanged.
        SaveServiceHelper.save(pssc_mytask);
        return buildSuccessResult();
    }

    /*
    * 申请单变更逻辑：以单据为单位判断分录的新增、删除、修改，并分别处理对应的任务
    * */
    @Override
    public Map<String, Object> updateTaskByReqChangeIds(Set<String> reqBillIds) {
        // errMsg is only set on the early-return path, so reaching the end produces a success map.
        String errMsg = "";
        //先查看是否有单据需要更新
        DynamicObject[] tasks = getTaskBills(reqBillIds,"srcbillid");
        // With no task linked to any of the bills, there is nothing to compare, so the call fails
        // before loading the requisitions.
        if (tasks == null || tasks.length == 0) {
            errMsg = String.format(ResManager.loadKDString("查询变更单关联的申请单失败，申请单单ID：%1s。"
                    , "PsscBillServiceImpl_2", "scm-pssc-mservice"), reqBillIds);
            return buildFailureResult(errMsg);
        }
        // The map is keyed by requisition bill id and holds the srcentryid values of that bill's
        // existing tasks. classifyData changes these lists in place.
        Map<Long, List<Long>> applyIdTaskIdMap = getApplyIdTaskIdMap(tasks);
        DynamicObject[] applybills = BusinessDataServiceHelper.load(reqBillIds.toArray(),
                MetadataServiceHelper.getDataEntityType("pm_purapplybill"));
        List<Long> deletedList = new ArrayList<>();
        Map<Long, List<Long>> addMap = new HashMap<>();
        List<Long> updateList = new ArrayList<>();
        // The three handlers run in this order: deletions, then updates of kept entries, then
        // pushes for new entries. Each one reads only its own output from classifyData.
        classifyData(applyIdTaskIdMap, applybills, deletedList, addMap, updateList);
        //开始处理删除的场景
        dealDeleteScene(deletedList);
        //开始处理更新场景
        dealUpdateScene(updateList);
        //开始处理新增
        dealAddScene(addMap);
        return StringUtils.isEmpty(errMsg) ? buildSuccessResult() : buildFailureResult(errMsg);
    }

    /**
     * Refreshes the existing tasks of the given requisition entry ids without checking for added
     * or removed entries. The result is always a success map.
     */
    @Override
    public Map<String, Object> updateTaskByReqBatchChangeIds(List<Long> reqBillEntryIds) {
        // 更新传入的申请单分录对应的已生成任务
        dealUpdateScene(reqBillEntryIds);

        return buildSuccessResult();
    }

    /**
     * Delegates to PsscParamUtil and returns its result unchanged.
     */
    public Map<String, String> getTaskPoolOpen(Set<String> orgIds) {
        return PsscParamUtil.ifTaskPoolEnable(orgIds);
    }

    private Map<String, Object> buildFailureResult(String errMsg) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("success", false);
        map.put("errmsg", errMsg);
        return map;
    }

    private HashMap<String, Object> buildSuccessResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("success", true);
        return map;
    }

    /**
     * Splits the entry ids of each bill into deleted, added and kept ids by set difference.
     * Example: if the tasks cover entries [1,2,3] and the bill now has [2,3,4], then 1 goes to
     * deletedList, [4] goes to addMap under the bill id, and 2 and 3 go to updateList. Bills with
     * no existing task are skipped, so their entries never reach addMap.
     */
    private void classifyData(Map<Long, List<Long>> applyIdTaskIdMap, DynamicObject[] applybills,
                              List<Long> deletedList, Map<Long, List<Long>> addMap, List<Long> updateList) {
        for (DynamicObject applybill : applybills) {
            DynamicObjectCollection billentry = applybill.getDynamicObjectCollection("billentry");
            ArrayList<Long> entryidList = new ArrayList<>();
            for (DynamicObject entry : billentry) {
                entryidList.add(entry.getLong("id")) ;
            }
            List<Long> oldentryidList = applyIdTaskIdMap.get(applybill.getLong("id"));

            //没有已生成任务的申请单跳过
            if(oldentryidList == null || oldentryidList.size() == 0){
                continue;
            }

            // The copy is taken before removeAll, because removeAll drops the entries that still
            // exist from the original.
            List<Long> copyoldentryidList = new ArrayList<>(oldentryidList);
            List<Long> copyentryidList = new ArrayList<>(entryidList);

            // After this call, the list stored in applyIdTaskIdMap holds only the deleted ids.
            oldentryidList.removeAll(entryidList);
            if (oldentryidList.size() > 0) {//有删除数据的
                deletedList.addAll(oldentryidList);
            }
            //判断是否还有新增的
            entryidList.removeAll(copyoldentryidList);
            if (entryidList.size() > 0) {//有新增
                addMap.put(applybill.getLong("id"), entryidList);
            }
            //有更新的
            copyentryidList.retainAll(copyoldentryidList);
            if (copyentryidList.size() > 0) {//有更新
                updateList.addAll(copyentryidList);
            }
        }
    }

    /**
     * Groups tasks by srcbillid and collects each task's srcentryid. Both values are parsed with
     * Long.parseLong, so a non-numeric value throws NumberFormatException. A bill with several
     * tasks ends up with one list holding all their entry ids.
     */
    private HashMap<Long, List<Long>> getApplyIdTaskIdMap(DynamicObject[] tasks) {
        HashMap<Long, List<Long>> applyIdTaskIdMap = new HashMap<>();

        for (DynamicObject task : tasks) {
            String srcbillid = task.getString("srcbillid");
            String srcentryid = task.getString("srcentryid");
            List<Long> taskIdList = applyIdTaskIdMap.get(Long.parseLong(srcbillid));
            if (taskIdList == null) {
                taskIdList = new ArrayList<>(16);
                taskIdList.add(Long.parseLong(srcentryid));
            } else {
                taskIdList.add(Long.parseLong(srcentryid));
            }
            applyIdTaskIdMap.put(Long.parseLong(srcbillid), taskIdList);
        }
        return applyIdTaskIdMap;
    }

    /**
     * Loads only the ids of tasks tied to the removed entries and runs the platform "delete"
     * operation on them.
     */
    private void dealDeleteScene(List<Long> deletedList) {
        List<String> srcEntryids = deletedList.stream()
                .map(Object::toString).collect(Collectors.toList());
        QFilter filter = new QFilter("srcentryid", "in", srcEntryids);
        DynamicObject[] tasks = BusinessDataServiceHelper.load("pssc_mytask",
                "id", filter.toArray());
        OperationServiceHelper.executeOperate("delete", "pssc_mytask",
                tasks, OperateOption.create());
    }

    /**
     * Copies requisition values onto the tasks of the given entries. Each field pair read from the
     * conversion rule is looked up on the header first and on the entry only if missing there.
     * Only entry-level fields feed the change check that later voids approval entries. After
     * copying, it runs dealApproveBill, auto-processing, the save and the "syncdata" operation, in
     * that order, so the synced tasks already carry the saved values.
     */
    private void dealUpdateScene(List<Long> updateList) {
        // 1、变更采购申请单根据botp得到映射关系，更新其中的值
        // 2、自动决策处理
        // 3、保存任务并同步数据

        Map<String, String> fieldMap = buildApplyToTaskFieldMap();
        Set<Map.Entry<String, String>> entries = fieldMap.entrySet();
        String selectFields = DynamicObjectUtil.getSelectfields("pm_purapplybill", false);
        selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields,
                "pm_purapplybill", "billentry", false);

        QFilter filter = new QFilter("billentry.id", "in", updateList);
        DynamicObject[] applybills = BusinessDataServiceHelper.load("pm_purapplybill", selectFields, filter.toArray());

        // When none of the entries belongs to a loadable requisition, the method returns before
        // touching any task.
        if (applybills == null || applybills.length == 0) {
            return;
        }

        DynamicObject[] tasks = getTaskBills(updateList.stream()
                .map(Object::toString).collect(Collectors.toSet()), "srcentryid");
        // Header properties come from the first bill's type. This assumes every loaded bill shares
        // one type, which holds because all are loaded as pm_purapplybill.
        DataEntityPropertyCollection headprops = applybills[0].getDynamicObjectType().getProperties();
        // Links each task to its source entry id so that every entry finds its task in one lookup.
        // If two tasks share a srcentryid, the later one wins.
        HashMap<String, DynamicObject> idTaskMap = new HashMap<>(16);
        for (DynamicObject task : tasks) {
            idTaskMap.put(task.getString("srcentryid"), task);
        }

        // 收集分录字段有实际改变的任务
        Set<Long> realChangedTaskSet = new HashSet<>(16);
        for (DynamicObject applybill : applybills) {
            DynamicObjectCollection billentry = applybill.getDynamicObjectCollection("billentry");
            DataEntityPropertyCollection entryProps = billentry.getDynamicObjectType().getProperties();
            for (DynamicObject entry : billentry) {
                String entryid = entry.getString("id");
                DynamicObject taskbill = idTaskMap.get(entryid);

                // An entry in the loaded bill that was not asked for, or has no task, is skipped.
                if (taskbill == null) {
                    continue;
                }

                for (Map.Entry<String, String> mapEntry : entries) {
                    IDataEntityProperty prop = headprops.get(mapEntry.getKey());
                    String targetPropKey = fieldMap.get(mapEntry.getKey());
                    // 表头上没有该字段说明在分录上，取分录的值
                    if (prop == null) {
                        Object newObject = entry.get(mapEntry.getKey());
                        Object oldObject = taskbill.get(targetPropKey);
                        //true：值有改变
                        if (isRealChanged(oldObject, newObject)) {
                            realChangedTaskSet.add(taskbill.getLong("id"));
                        }

                        prop = entryProps.get(mapEntry.getKey());
                        taskbill.set(targetPropKey, entry.get(mapEntry.getKey()));
                        // 有合并数量时，根据数量与合并数量更新处理状态，暂停的任务更新暂停前状态
                        if ("qty".equals(mapEntry.getKey()) && entry.getBigDecimal("joinqty").compareTo(BigDecimal.ZERO) != 0) {
                            String status = taskbill.getString("handlestatus");
                            if (entry.getBigDecimal("qty").compareTo(entry.getBigDecimal("joinqty")) > 0) {
                                taskbill.set(HandleStatusEnums.SUSPEND.getValue().equals(status) ?
                                        "statusbeforeend" : "handlestatus", HandleStatusEnums.PARTORDER.getValue());
                            } else {
                                taskbill.set(HandleStatusEnums.SUSPEND.getValue().equals(status) ?
                                        "statusbeforeend" : "handlestatus", HandleStatusEnums.TOORDER.getValue());
                            }
                        }

                        // Large text fields have a companion "_tag" field that is copied
                        // alongside, so both parts stay consistent.
                        if (prop instanceof LargeTextProp) {
                            taskbill.set(targetPropKey + "_tag",
                                    entry.get(mapEntry.getKey() + "_tag"));
                        }

                        //处理多选基础资料控件启用禁用变的情况
                        if (prop instanceof MulBasedataProp) {
                            // The plain set above is replaced with freshly built rows, so the task
                            // gets its own row objects rather than the entry's collection.
                            DynamicObjectCollection xRows = (DynamicObjectCollection) entry.get(mapEntry.getKey());
                            DynamicObjectCollection rows = copyNewMulBaseData(xRows);
                            taskbill.set(targetPropKey, rows);
                        }
                        // Entry fields are handled completely above. The continue keeps the header
                        // branch below from overwriting them with a header value.
                        continue;
                    }

                    // Header fields are copied without a change check, so a header-only change
                    // never voids approval entries.
                    taskbill.set(targetPropKey, applybill.get(mapEntry.getKey()));
                    if (prop instanceof LargeTextProp) {
                        taskbill.set(targetPropKey + "_tag", applybill.get(mapEntry.getKey() + "_tag"));
                    }
                    //处理多选基础资料控件启用禁用变的情况
                    if (prop instanceof MulBasedataProp) {
                        DynamicObjectCollection xRows = (DynamicObjectCollection) applybill.get(mapEntry.getKey());
                        DynamicObjectCollection rows = copyNewMulBaseData(xRows);
                        taskbill.set(targetPropKey, rows);
                    }
                }
            }
        }

        //更新审批表相关字段
        dealApproveBill(realChangedTaskSet);

        //自动决策
        List<DynamicObject> taskList = Arrays.asList(tasks);
        // Auto-processing runs on the tasks in memory after all values are copied, so its
        // decisions see the updated fields. Any changes it makes are included in the following
        // save.
        PsscAutoprocessUtil.autoProcess(taskList, true);

        SaveServiceHelper.save(tasks);
        //同步数据
        OperationServiceHelper.executeOperate("syncdata", "pssc_mytask", tasks, null);
    }

    /**
     * Reports whether a copied value differs from the task's current one. null on both sides
     * counts as unchanged, and null on one side counts as changed. BigDecimals are compared by
     * value, so 1.0 and 1.00 are equal, and a String new value is parsed as a BigDecimal. If the
     * old value is a BigDecimal and the new one is neither a BigDecimal nor a String, or if the
     * new value's class is not assignable to the old one's, the result is false. Base data objects
     * are compared by primary key, and localized values by their current-locale text.
     */
    private boolean isRealChanged(Object oldObject, Object newObject) {

        if (oldObject == null && newObject == null) {
            return false;
        }

        if (oldObject == null) {
            return true;
        }

        if (newObject == null) {
            return true;
        }
        // BigDecimal按数值比较，忽略精度差异
        if(oldObject instanceof BigDecimal){
            if(newObject instanceof BigDecimal){
                if(((BigDecimal)oldObject).compareTo((BigDecimal)newObject) != 0){
                    return true;
                }
            }else if(newObject instanceof String){
                if(((BigDecimal)oldObject).compareTo((new BigDecimal(newObject.toString()))) != 0){
                    return true;
                }
            }
        }else if(oldObject.getClass().isAssignableFrom(newObject.getClass())){
            if(newObject instanceof DynamicObject){
                if(!((DynamicObject)newObject).getPkValue().equals(((DynamicObject)oldObject).getPkValue())){
                    return true;
                }
            }else if(newObject instanceof OrmLocaleValue && oldObject instanceof OrmLocaleValue){
                // A missing locale text on either side counts as a change, even if the other side
                // is also missing one.
                if(((OrmLocaleValue) newObject).getLocaleValue() == null){
                    return true;
                }

                if(((OrmLocaleValue) oldObject).getLocaleValue() == null){
                    return true;
                }

                if(!((OrmLocaleValue) oldObject).getLocaleValue().equals(((OrmLocaleValue) newObject).getLocaleValue())){
                    return true;
                }

            }else if(!oldObject.equals(newObject)){
                return true;
            }
        }

        return false;
    }

    /**
     * Builds new rows of the same row type that carry only the fbasedataid reference. A null or
     * empty input, or any collection that is not a MulBasedataDynamicObjectCollection, yields an
     * empty collection.
     */
    private DynamicObjectCollection copyNewMulBaseData(DynamicObjectCollection oldRows) {
        DynamicObjectCollection xRows = new DynamicObjectCollection();
        if (oldRows == null || oldRows.isEmpty() || !(oldRows instanceof MulBasedataDynamicObjectCollection)) {
            return xRows;
        }
        DynamicObjectType type = oldRows.getDynamicObjectType();
        for (DynamicObject row : oldRows) {
            DynamicObject value = row.getDynamicObject("fbasedataid");
            DynamicObject xRow = new DynamicObject(type);
            xRow.set("fbasedataid", value);
            xRows.add(xRow);
        }
        return xRows;
    }

    /**
     * Loads tasks with all their fields, filtered by the task field named in type, for example
     * "srcbillid" or "srcentryid", against string ids.
     */
    private DynamicObject[] getTaskBills(Set<String> reqBillIds,String type) {
        String taskfields = DynamicObjectUtil.getSelectfields("pssc_mytask", false);
        QFilter taskfilter = new QFilter(type, "in", reqBillIds);
        return BusinessDataServiceHelper.load("pssc_mytask", taskfields, taskfilter.toArray());
    }

    /**
     * Reads the conversion rules from pm_purapplybill to pssc_mytask and uses only the first one.
     * It turns that rule's field maps into a source-to-target key map, skipping maps without a
     * source field. If two maps share a source key, the later target wins.
     */
    private Map<String, String> buildApplyToTaskFieldMap() {
        ConvertRuleReader reader = new ConvertRuleReader();
        List<ConvertRuleElement> convertRuleElements = reader.loadRules("pm_purapplybill", "pssc_mytask");
        List<FieldMapItem> fieldMapItems = convertRuleElements.get(0).getFieldMapPolicy().getFieldMaps();

        Map<String, String> botpMapping = new HashMap<>(fieldMapItems.size());

        for (FieldMapItem fieldMapItem : fieldMapItems) {
            String sourceFieldKey = fieldMapItem.getSourceFieldKey();
            String targetFieldKey = fieldMapItem.getTargetFieldKey();
            // 跳过没有源字段的映射
            if (StringUtils.isBlank(sourceFieldKey)) {
                continue;
            }
            botpMapping.put(sourceFieldKey, targetFieldKey);
        }
        return botpMapping;
    }

    /**
     * Runs only when at least one task had an entry field actually changed. It loads approval
     * bills whose billstatus is not "C" and that have an entry whose srcbillid matches one of the
     * changed task ids. Every entry of each matched bill then gets cancelstatus "1" and
     * entryresult "0".
     */
    private void dealApproveBill(Set<Long> realChangedTaskSet) {
        // 无改变的任务时不处理
        if (realChangedTaskSet.isEmpty()) {
            return;
        }

        List<String> srcbillids = realChangedTaskSet.stream().map(Object::toString).collect(Collectors.toList());
        QFilter taskIdFilter = new QFilter("billstatus", "!=", "C");
        taskIdFilter.and(new QFilter("entryentity.srcbillid", "in", srcbillids));
        DynamicObject[] approveBills = BusinessDataServiceHelper.load("pssc_task_approve", "billno, entryentity.tasknumber, entryentity.cancelstatus,entryentity.entryresult",
                taskIdFilter.toArray());
        // 设置任务作废状态
        for (DynamicObject approveBill : approveBills) {
            DynamicObjectCollection entryentity = approveBill.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryentity) {
                entry.set("cancelstatus", "1");
                entry.set("entryresult", "0");
            }
        }
        SaveServiceHelper.save(approveBills);
    }

    /**
     * Pushes new tasks for the added entries, auto-processes them and saves them. Unlike the
     * update path, no sync operation is run here.
     */
    private void dealAddScene(Map<Long, List<Long>> addMap) {

        if (addMap == null || addMap.size() == 0) {
            return;
        }

        List<DynamicObject> tasks = doPush(addMap);

        // 自动决策
        PsscAutoprocessUtil.autoProcess(tasks, false);
        SaveServiceHelper.save(tasks.toArray(new DynamicObject[0]));
    }

    /**
     * Builds one selected row per added entry, with the bill id as primary key and the billentry
     * id as entry key, and pushes them through a fixed conversion rule with permission checks
     * turned off. An exception from the push, or an unsuccessful result, is rethrown as
     * KDException. A successful result is loaded as pssc_mytask objects for the caller to process
     * and save.
     */
    private List<DynamicObject> doPush(Map<Long, List<Long>> addMap) {

        // 通过botp下推生成任务
        PushArgs pushArgs = new PushArgs();

        pushArgs.setSourceEntityNumber("pm_purapplybill");
        pushArgs.setTargetEntityNumber("pssc_mytask");
        pushArgs.setRuleId("1873108404718108672");

        List<ListSelectedRow> selectedRowList = new ArrayList<>(16);
        Set<Map.Entry<Long, List<Long>>> entries = addMap.entrySet();

        for (Map.Entry<Long, List<Long>> entry : entries) {
            List<Long> applyBillEntryIds = entry.getValue();
            for (Long applyBillEntryId : applyBillEntryIds) {
                ListSelectedRow row = new ListSelectedRow();
                row.setPrimaryKeyValue(entry.getKey());
                row.setEntryEntityKey("billentry");
                row.setEntryPrimaryKeyValue(applyBillEntryId);
                selectedRowList.add(row);
            }
        }

        pushArgs.setHasRight(false);
        pushArgs.setSelectedRows(selectedRowList);
        ConvertOperationResult result;
        try {
            result = ConvertServiceHelper.push(pushArgs);
        } catch (Exception e) {
            String logmessage = ResManager.loadKDString("生成采购任务失败，请联系管理员。", "PsscApplyBillChangeEvent_1", "scm-pssc-mservice");
            log.error(e.getMessage());
            throw new KDException(new ErrorCode("push error", logmessage), e.getMessage());
        }

        MainEntityType mainType = EntityMetadataCache.getDataEntityType("pssc_mytask");
        if (result.isSuccess()) {
            return result.loadTargetDataObjects(BusinessDataServiceHelper::loadRefence, mainType);
        } else {
            String logMsg = "push exception, reason:" + result.getMessage();
            log.info(logMsg);
            throw new KDException(new ErrorCode("push error", logMsg));
        }
    }
}
