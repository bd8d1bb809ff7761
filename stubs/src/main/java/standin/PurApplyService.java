// Stand-in of another application of the host platform: the requisition service that takes the buyer,
// buyer group and purchase method of requisition entries, by entry id (value "id" is the bill id).
package standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PurApplyService {

    public List<Map<String, Object>> updateOperatorAndGroup(Map<Long, Map<String, Object>> entryInfos) {
        Map<String, DynamicObject> bills = new LinkedHashMap<>();
        for (Map.Entry<Long, Map<String, Object>> entryInfo : entryInfos.entrySet()) {
            Map<String, Object> info = entryInfo.getValue();
            String billId = String.valueOf(info.get("id"));
            DynamicObject bill = bills.containsKey(billId) ? bills.get(billId) : Store.get("pm_purapplybill", billId);
            DynamicObject entry = bill == null ? null : bill.getDynamicObjectCollection("billentry").stream()
                    .filter(row -> row.getLong("id") == entryInfo.getKey()).findFirst().orElse(null);
            if (entry == null) {
                return result(false, "requisition entry not found: " + entryInfo.getKey());
            }
            entry.set("entryoperator", Store.ref(info.get("entryoperator")));
            entry.set("entryoperatorgroup", Store.ref(info.get("entryoperatorgroup")));
            entry.set("purmethod", info.get("purmethod"));
            bills.put(billId, bill);
        }
        SaveServiceHelper.save(bills.values().toArray(new DynamicObject[0]));
        return result(true, null);
    }

    private static List<Map<String, Object>> result(boolean success, String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        if (message != null) {
            result.put("message", message);
        }
        return Collections.singletonList(result);
    }
}
