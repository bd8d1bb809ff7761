// Stand-in of the host platform (kd.bos API): loads copies of whole objects from the stand-in store;
// the field list is not needed for that.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return Store.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return loadRefence(pks, type).values().toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadRefence(Object[] pks, DynamicObjectType type) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject object = Store.get(type.getName(), pk);
            if (object != null) {
                objects.put(pk, object);
            }
        }
        return objects;
    }
}
