// Stand-in of the host platform (kd.bos API): the outcome of a conversion push and its new, unsaved
// target objects.
package kd.bos.entity.botp.runtime;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class ConvertOperationResult {
    private final boolean success;
    private final String message;
    private final List<DynamicObject> targets;

    public ConvertOperationResult(boolean success, String message, List<DynamicObject> targets) {
        this.success = success;
        this.message = message;
        this.targets = targets;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Basedata values of the targets hold only their ids here, so the provider has nothing to load.
     */
    public List<DynamicObject> loadTargetDataObjects(
            BiFunction<Object[], DynamicObjectType, Map<Object, DynamicObject>> refrencedataProvider,
            DynamicObjectType type) {
        return targets;
    }
}
