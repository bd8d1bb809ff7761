/*
 * Handles an entity event that carries pssc_mytask ids. It reads each task's purchase method,
 * handler, purchase group and source bill and entry ids, and builds a map keyed by source entry
 * id. That map goes to the pm PurApplyService updateOperatorAndGroup, which copies the task's
 * values onto the purchase application entries. A reply whose first element reports success
 * returns the event id. A reported failure, or any exception during the call, ends in a
 * KDBizException.
 */
package kd.scm.pssc.mservice.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.ExceptionUtil;

public class PssTaskPoolSyncDataEvent implements IEventServicePlugin {


    private static final Log logger = LogFactory.getLog(PssTaskPoolSyncDataEvent.class);

    public Object handleEvent(KDBizEvent evt){
        if(evt instanceof EntityEvent){
            EntityEvent event = (EntityEvent) evt;

            List<String> businesskeys=event.getBusinesskeys();

            Set<Long> taskids = new HashSet<>(businesskeys.size());
            // Each business key must be a numeric string; a parse failure here throws before the
            // try block and is not turned into the failure message.
            businesskeys.forEach(row -> taskids.add(Long.parseLong(row)));

            // 过滤
            QFilter idfilter = new QFilter("id", "in", taskids);
            DynamicObjectCollection tasks =
                    QueryServiceHelper.query("pssc_mytask",
                            "purmethod, handler, purgroup,srcbillid,srcentryid", idfilter.toArray());

            // The map is keyed by source entry id, so when two tasks point at the same entry, the
            // later one in query order replaces the earlier.
            HashMap<Long, Map<String, Object>> paramMap = new HashMap<>();
            for (DynamicObject task : tasks) {
                HashMap<String, Object> entryinfoMap = new HashMap<>();
                entryinfoMap.put("entryoperator", task.getLong("handler"));
                entryinfoMap.put("entryoperatorgroup", task.getLong("purgroup"));
                entryinfoMap.put("purmethod", task.getString("purmethod"));
                // srcbillid and srcentryid are read as strings and parsed, so an empty value
                // throws NumberFormatException here, outside the try.
                entryinfoMap.put("id", Long.parseLong(task.getString("srcbillid")));
                paramMap.put(Long.parseLong(task.getString("srcentryid")), entryinfoMap);
            }

            try {
                logger.info("同步采购员入参："+SerializationUtils.toJsonString(paramMap));
                // 调用采购申请服务，同步采购方式、采购员、采购组
                Object o = DispatchServiceHelper.invokeBizService("scmc", "pm",
                        "PurApplyService", "updateOperatorAndGroup", paramMap);
                // Only the first result map's success flag is read. A non-list or empty reply
                // skips both branches and reaches the final return of the event id.
                if (o instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> resultList = (List<Map<String, Object>>) o;
                    logger.info("同步采购员接口返回值："+SerializationUtils.toJsonString(resultList));
                    if(resultList.size()>0){
                        Boolean success =(Boolean)resultList.get(0).get("success");
                        if(success){
                            return evt.getEventId();
                        }else{
                            // dealFailResult throws inside the try, so the catch below logs that
                            // exception and calls dealFailResult again. The caller sees one
                            // KDBizException, but the message is logged twice.
                            dealFailResult();
                        }
                    }
                }
            }catch (Exception e){
                logger.error(ExceptionUtil.getStackTrace(e));
                dealFailResult();
            }
        }
        return evt.getEventId();
    }

    /**
     * Logs the localized message and always throws, so no caller continues past it.
     */
    private void dealFailResult(){
        String msg = ResManager.loadKDString("更新采购申请单失败。（更新内容：采购方式；采购员；采购组）",
                "PssTaskPoolSyncDataEvent_0", "scm-pssc-mservice");
        logger.info(msg);
        throw new KDBizException(msg);
    }
}
