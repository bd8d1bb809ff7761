/*
 * Helpers shared by the tests: load fills the store from JSON written with single quotes, all and
 * task read it back, operate runs a named operation on objects that hold only ids, and invoke
 * calls a service of the scm pssc app by name.
 */
package kd.scm.pssc.mservice;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import standin.Store;

/**
 * Fills the stand-in store from short JSON text, written with single quotes, and starts jobs as the host does.
 */
abstract class StoreTestSupport {

    static void load(String json) {
        // Every single quote becomes a double quote, so fixture values cannot contain an
        // apostrophe.
        Store.fill(json.replace('\'', '"'));
    }

    static DynamicObject[] all(String entity) {
        // With no filters, this returns every object of the entity.
        return BusinessDataServiceHelper.load(entity, "", new QFilter[0]);
    }

    static DynamicObject task(String srcEntryId) {
        DynamicObject[] tasks = BusinessDataServiceHelper.load("pssc_mytask", "",
                new QFilter("srcentryid", "=", srcEntryId).toArray());
        // Returns null when no task cites the entry, and the first task loaded when several do.
        return tasks.length == 0 ? null : tasks[0];
    }

    static void operate(String entity, String operation, long... ids) {
        DynamicObject[] objects = new DynamicObject[ids.length];
        for (int i = 0; i < ids.length; i++) {
            objects[i] = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
            // Each object carries only its id, so the operation works from the ids.
            objects[i].set("id", ids[i]);
        }
        OperationServiceHelper.executeOperate(operation, entity, objects, OperateOption.create());
    }

    static Object invoke(String service, String method, Object... args) {
        // Arguments are passed in order to the named method of the scm pssc service.
        return DispatchServiceHelper.invokeBizService("scm", "pssc", service, method, args);
    }
}
