/*
 * Reacts to the bizvalid operation on single and batch purchase-application change bills. It finds
 * which requirement-application rows they change and asks PsscBillServiceImpl to refresh the
 * related tasks. handleEvent checks the event and parses the ids, then dealPurApplyBillChange
 * chooses a query by entity. Single change bills yield source bill ids, and batch change bills
 * yield source entry ids. Any other entity or operation returns the event id without doing any
 * work.
 */
package kd.scm.pssc.mservice.event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.mservice.PsscBillServiceImpl;
import kd.scm.pssc.mservice.api.IPsscBillService;

public class PsscApplyBillChangeEvent  implements IEventServicePlugin {
    private static final Log logger = LogFactory.getLog(PsscApplyBillChangeEvent.class);


    @Override
    public Object handleEvent(KDBizEvent e) {
        if (e instanceof EntityEvent) {

            EntityEvent event = (EntityEvent) e;
            String entityNumber = event.getEntityNumber();
            String operation = event.getOperation();
            List<String> businesskeys = event.getBusinesskeys();

            // A blank entity or operation, or an empty key list, ends the event normally with only
            // a log line.
            if(StringUtils.isBlank(entityNumber) ||  StringUtils.isBlank(operation) || businesskeys == null || businesskeys.size() == 0){
                logger.info("事件订阅的参数为空");
                return e.getEventId();
            }
            // Keys must be numeric strings; Long.parseLong throws on any other value, and that
            // exception leaves handleEvent.
            List<Long> ids = businesskeys.stream().map(Long::parseLong).collect(Collectors.toList());
            if("pm_xpurapplybill".equals(entityNumber) || "pm_batxpurapplybill".equals(entityNumber)){
                dealPurApplyBillChange(ids, operation, entityNumber);
            }

        }  else {
            logger.info("事件订阅绑定的事件定义不是操作事件");
        }
        return e.getEventId();
    }

    /**
     * 处理采购申请事件变更
     */
    private void dealPurApplyBillChange(List<Long> ids, String operation,String entityNumber) {
        // Both branches also require the bizvalid operation, so any other operation on these
        // entities does nothing.
        if("pm_xpurapplybill".equals(entityNumber) && "bizvalid".equals(operation)){
            //查询申请变更对应的需求申请
            QFilter idFilter = new QFilter("id","in",ids);
            DynamicObjectCollection pm_xpurapplybill = QueryServiceHelper.query(entityNumber, "id, sourcebillid", idFilter.toArray());
            if(CollectionUtils.isEmpty(pm_xpurapplybill)){
                logger.info("查询申请变更单失败，变更单ID："+ids);
                return;
            }
            Set<String> reqBillIds = new HashSet<>();
            for (DynamicObject dynamicObject : pm_xpurapplybill) {
                // sourcebillid is collected as a string into a set, so several change bills
                // against one requirement application give one id.
                reqBillIds.add(dynamicObject.getString("sourcebillid"));
            }
            IPsscBillService service = new PsscBillServiceImpl();
            service.updateTaskByReqChangeIds(reqBillIds);

        }else if("pm_batxpurapplybill".equals(entityNumber) && "bizvalid".equals(operation)){
            //查询申请变更对应的需求申请
            QFilter idFilter = new QFilter("id","in",ids);
            // Selecting entry fields returns one row per entry line, so a batch bill with three
            // lines yields three rows.
            DynamicObjectCollection pm_batxpurapplybill = QueryServiceHelper.query(entityNumber, "id, entryentity.xsbillid xsbillid, entryentity.xsbillentryid xsbillentryid", idFilter.toArray());
            if(CollectionUtils.isEmpty(pm_batxpurapplybill)){
                logger.info("查询批量申请变更单失败，变更单ID："+ids);
                return;
            }
            List<Long> srcEntryIds = new ArrayList<>();
            for (DynamicObject bill : pm_batxpurapplybill) {
                long srcentryid = bill.getLong("xsbillentryid");
                // Entries with no source entry id come back as 0 and are skipped. Duplicates are
                // kept because this is a list, not a set.
                if(srcentryid != 0){
                    srcEntryIds.add(srcentryid);
                }
            }
            IPsscBillService service = new PsscBillServiceImpl();
            service.updateTaskByReqBatchChangeIds(srcEntryIds);

        }

    }

}
