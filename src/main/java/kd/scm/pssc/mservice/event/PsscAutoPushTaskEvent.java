/*
 * When a pm_purapplybill is audited, converts the audited bills into pssc_mytask task objects
 * through a BOTP push. Only bills whose org has the task pool enabled are converted. The steps run
 * in order: filter, push, auto-process, fill contact numbers, then save. Each step after the push
 * works on the objects doPush returns, and nothing is stored until the final save. Other entities
 * or operations just return the event id.
 */
package kd.scm.pssc.mservice.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pssc.business.helper.PsscTaskPoolContactHelper;
import kd.scm.pssc.common.utils.PsscAutoprocessUtil;
import kd.scm.pssc.common.utils.PsscParamUtil;

/**
 * 当采购申请单审核时，自动生成对应采购任务
 */
public class PsscAutoPushTaskEvent implements IEventServicePlugin {


    private static final Log logger = LogFactory.getLog(PsscAutoPushTaskEvent.class);

    /**
     * Any exception in this handler, including a failed push, is logged and thrown again, so the
     * event fails instead of returning its id.
     */
    public Object handleEvent(KDBizEvent evt){
        try {


            if (evt instanceof EntityEvent) {

                EntityEvent event = (EntityEvent) evt;

                String entityNumber = event.getEntityNumber();
                String operation = event.getOperation();

                // Only the audit operation on purchase application bills triggers task generation;
                // every other event falls through to the final return.
                if ("pm_purapplybill".equals(entityNumber) && "audit".equals(operation)) {
                    List<String>  businesskeys=event.getBusinesskeys();
                    Set<Long> applyBillIds = new HashSet<>(businesskeys.size());
                    businesskeys.forEach(row -> applyBillIds.add(Long.parseLong(row)));
                    // 过滤启用了任务池的组织的数据
                    filterPoolOpenData(applyBillIds, entityNumber);
                    // filterPoolOpenData removes ids from this set in place. When no org has the
                    // pool enabled, the set is empty and nothing is pushed or saved.
                    if(applyBillIds.size() == 0){
                        return evt.getEventId();
                    }
                    // 使用转单服务生成任务
                    List<DynamicObject> targetObjects = doPush(applyBillIds, entityNumber);
                    // 自动推送到用户
                    PsscAutoprocessUtil.autoProcess(targetObjects, false);
                    // 补齐联系单号
                    PsscTaskPoolContactHelper.fillContactNumber(targetObjects);
                    // 保存
                    SaveServiceHelper.save(targetObjects.toArray(new DynamicObject[0]));
                    return evt.getEventId();
                }
            }
        } catch (Exception e) {
            logger.error("PsscAutoPushTaskEvent." + e.getMessage(), e);
            throw e;
        }
        return evt.getEventId();
    }

    /**
     * 过滤未启用任务池的数据
     * @param applyBillIds
     * @param entityNumber
     */
    private void filterPoolOpenData(Set<Long> applyBillIds, String entityNumber) {
        // Groups the bills by org, asks PsscParamUtil once for all those orgs, and removes the
        // bills of each org whose flag is not "true". Example: bills 1 and 2 in org A ("true") and
        // bill 3 in org B ("false") leave only 1 and 2 in applyBillIds.
        QFilter idFilter = new QFilter("id", "in", applyBillIds);
        DynamicObjectCollection billObjs = QueryServiceHelper.query(entityNumber, "id, org", idFilter.toArray());
        // 获取申请单的组织
        Map<String, Set<Long>> orgMapApplyIds = new HashMap<>(16);
        for(DynamicObject billObj: billObjs){
            // The org is read as a string so it can serve both as the map key and as the key set
            // passed to PsscParamUtil.
            Set<Long> billIds = orgMapApplyIds.get(billObj.getString("org"));
            if (billIds == null) {
                billIds = new HashSet<>(10);
                orgMapApplyIds.put(billObj.getString("org"), billIds);
            }
            billIds.add(billObj.getLong("id"));
        }
        // 校验组织是否启用了任务池
        Map<String, String> taskPoolEnable = PsscParamUtil.ifTaskPoolEnable(orgMapApplyIds.keySet());
        Iterator<Map.Entry<String, Set<Long>>> iterator = orgMapApplyIds.entrySet().iterator();
        // 移除未启用任务池的组织
        while(iterator.hasNext()){
            Map.Entry<String, Set<Long>> next = iterator.next();
            Set<Long> value = next.getValue();
            String orgEnablePool = taskPoolEnable.get(next.getKey());
            // An org missing from the returned map gives null, which parseBoolean reads as false,
            // so that org's bills are dropped too.
            if(!Boolean.parseBoolean(orgEnablePool)){
                applyBillIds.removeAll(value);
            }
        }
    }

    /**
     * Selects each application bill by primary key only, so whole bills, not single entries, are
     * converted into pssc_mytask by the fixed rule id. Permission checks are turned off. If the
     * push throws, the error becomes a KDException with a localized message. If the push reports
     * failure, the KDException carries the result message. On success the generated tasks are
     * returned unsaved.
     */
    private List<DynamicObject> doPush(Set<Long> reqIds, String srcEntity) {
        // 参数对象
        PushArgs pushArgs = new PushArgs();
        // 源单实体标识
        pushArgs.setSourceEntityNumber(srcEntity);
        // 目标单实体标识
        pushArgs.setTargetEntityNumber("pssc_mytask");
        // 转换规则id
        pushArgs.setRuleId("1873108404718108672");
        // 选中行，按行选择数据：
        List<ListSelectedRow> selectedRowList = new ArrayList<ListSelectedRow>(reqIds.size());
        for (Object pk : reqIds) {
            // ListSelectedRow：单据主键，分录主键、分录序号。
            ListSelectedRow row = new ListSelectedRow();
            row.setPrimaryKeyValue(pk);
            selectedRowList.add(row);
        }

        // 设置是否检查权限，默认为true；
        pushArgs.setHasRight(false);
        pushArgs.setSelectedRows(selectedRowList);
        // 执行下推操作
        ConvertOperationResult result;
        try {
            result = ConvertServiceHelper.push(pushArgs);
        }catch (Exception e){
            throw new KDException(new ErrorCode("push error",
                    ResManager.loadKDString("生成采购任务失败，请联系管理员。", "PsscAutoPushTaskEvent_1", "scm-pssc-mservice")),
                    e.getMessage());
        }

        // 获取下推后的目标单
        MainEntityType mainType = EntityMetadataCache.getDataEntityType("pssc_mytask");
        if (result.isSuccess()) {
            // Loads the generated tasks as pssc_mytask objects, with
            // BusinessDataServiceHelper::loadRefence filling their reference fields.
            return result.loadTargetDataObjects(BusinessDataServiceHelper::loadRefence, mainType);
        } else {
            String logMsg = "push exception, reason:" + result.getMessage();
            logger.info(logMsg);
            throw new KDException(new ErrorCode("push error",
                    logMsg));
        }
    }




    private String getRowKey(DynamicObject row){
        StringBuilder rowKeySb = new StringBuilder();
        Long baseDataId = 0L;
        String baseDataType = "";

        Long reqOrgId = row.getLong("reqorg.id");
        // 存在区分物料
        Long matId = row.getLong("material.id");
        if (matId > 0) {
            baseDataType = "2";
            baseDataId = matId;
        } else {
            Long categoryId = row.getLong("category.id");
            baseDataType = "1";
            baseDataId = categoryId;
        }
        rowKeySb.append(reqOrgId).append('-').append(baseDataId).append('-')
                .append('3').append('-').append(baseDataType);
        return rowKeySb.toString();
    }
}
