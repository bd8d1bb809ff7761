// Stand-in of the host platform (kd.bos API): flat rows keyed by the select list ("a, b, entry.c alias"),
// basedata as its id, one row per entry row when an entry field is selected.
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.Metadata;
import standin.Store;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        String[] items = selectFields.split(",");
        String entryKey = null;
        for (String item : items) {
            String path = item.trim().split("\\s+")[0];
            if (path.contains(".")) {
                entryKey = path.substring(0, path.indexOf('.'));
            }
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(Metadata.PLAIN);
        for (DynamicObject object : Store.find(entityName, filters)) {
            List<DynamicObject> entryRows = entryKey == null ? null : object.getDynamicObjectCollection(entryKey);
            if (entryRows == null || entryRows.isEmpty()) {
                entryRows = Collections.singletonList(null);
            }
            for (DynamicObject entryRow : entryRows) {
                DynamicObject row = new DynamicObject(Metadata.PLAIN);
                for (String item : items) {
                    String[] words = item.trim().split("\\s+");
                    int dot = words[0].indexOf('.');
                    DynamicObject holder = dot < 0 ? object : entryRow;
                    Object value = holder == null ? null : holder.get(words[0].substring(dot + 1));
                    row.set(words[words.length - 1], value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
