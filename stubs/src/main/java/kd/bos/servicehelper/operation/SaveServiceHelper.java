// Stand-in of the host platform (kd.bos API): saves copies of the objects in the stand-in store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            Store.save(dataEntity);
        }
    }
}
