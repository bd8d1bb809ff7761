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
        String[][] words = new String[items.length][];
        String entryKey = null;
        for (int i = 0; i < items.length; i++) {
            words[i] = items[i].trim().split("\\s+");
            if (words[i][0].contains(".")) {
                entryKey = words[i][0].substring(0, words[i][0].indexOf('.'));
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
                for (String[] item : words) {
                    int dot = item[0].indexOf('.');
                    DynamicObject holder = dot < 0 ? object : entryRow;
                    Object value = holder == null ? null : holder.get(item[0].substring(dot + 1));
                    row.set(item[item.length - 1], value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
