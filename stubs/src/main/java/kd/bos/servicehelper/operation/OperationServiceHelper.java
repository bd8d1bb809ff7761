// Stand-in of the host platform (kd.bos API): runs an operation ("delete" removes the objects), then
// hands the plug-in subscribed to "entity.operation" an event with the objects' ids; returns its answer.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import standin.Metadata;
import standin.Store;

public class OperationServiceHelper {

    public static Object executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        List<String> ids = new ArrayList<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            ids.add(dataEntity.getString("id"));
            if ("delete".equals(operationKey)) {
                Store.remove(entityNumber, dataEntity.getPkValue());
            }
        }
        String plugin = Metadata.subscription(entityNumber + "." + operationKey);
        if (plugin == null) {
            return null;
        }
        return ((IEventServicePlugin) Metadata.newInstance(plugin)).handleEvent(new EntityEvent(entityNumber, operationKey, ids));
    }
}
