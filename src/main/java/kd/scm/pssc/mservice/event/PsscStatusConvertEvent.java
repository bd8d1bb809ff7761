/*
 * Forwards each entity event that has a non-blank entity number, a non-blank operation and at
 * least one business key to the pssc IPsscTaskStatusConvertService statusConvert service. The
 * entity, operation, keys and event variables are passed unchanged. Any other event is only
 * logged, and its id is returned.
 */
package kd.scm.pssc.mservice.event;

import java.util.List;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

public class PsscStatusConvertEvent implements IEventServicePlugin {


    private static final Log logger = LogFactory.getLog(PsscStatusConvertEvent.class);

    @Override
    public Object handleEvent(KDBizEvent e) {
        if (e instanceof EntityEvent) {

            EntityEvent event = (EntityEvent) e;
            String entityNumber = event.getEntityNumber();
            String operation = event.getOperation();
            List<String> businesskeys = event.getBusinesskeys();

            if(StringUtils.isBlank(entityNumber) ||  StringUtils.isBlank(operation) || businesskeys == null || businesskeys.size() == 0){
                logger.info("事件订阅的参数为空");
                return e.getEventId();
            }

            // No entity filter is applied here, so the service receives every subscribed entity's
            // events and decides what to convert.
            DispatchServiceHelper.invokeBizService("scm", "pssc", "IPsscTaskStatusConvertService", "statusConvert",
                    entityNumber, operation, businesskeys, e.getVariables());
        } else {
            logger.info("事件订阅绑定的事件定义不是操作事件");
        }
        return e.getEventId();
    }

}
