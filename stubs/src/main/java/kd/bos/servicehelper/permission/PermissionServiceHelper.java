// Stand-in of the host platform (kd.bos API): appends (application, entity, permission item) rows to
// the host entity perm_appendperm, each once, and tells each row in the given text.
package kd.bos.servicehelper.permission;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.PermResult;
import standin.Store;

public class PermissionServiceHelper {
    private static final String[] FIELDS = {"appid", "entitynumber", "permitem"};

    public static PermResult appendPermByAppEntNumMapUpgrade(List<Object[]> appIdEntNumMapObjList, StringBuilder processInfo) {
        for (Object[] row : appIdEntNumMapObjList) {
            if (row.length < FIELDS.length || Arrays.stream(row).anyMatch(value -> value == null || StringUtils.isBlank(value.toString()))) {
                processInfo.append("missing value in ").append(Arrays.toString(row)).append('\n');
                return new PermResult(false);
            }
            QFilter[] filters = new QFilter[FIELDS.length];
            DynamicObject perm = new DynamicObject(EntityMetadataCache.getDataEntityType("perm_appendperm"));
            for (int i = 0; i < FIELDS.length; i++) {
                filters[i] = new QFilter(FIELDS[i], "=", row[i]);
                perm.set(FIELDS[i], row[i]);
            }
            boolean present = !Store.find("perm_appendperm", filters).isEmpty();
            if (!present) {
                Store.save(perm);
            }
            processInfo.append(present ? "present: " : "appended: ").append(Arrays.toString(row)).append('\n');
        }
        return new PermResult(true);
    }
}
