// Stand-in of the host platform (kd.bos API): the conversion push. One new target object per selected
// entry row; a selected bill without entry key selects every row of its entry.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.FieldMapItem;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LargeTextProp;
import standin.Metadata;
import standin.Store;

public class ConvertServiceHelper {

    public static ConvertOperationResult push(PushArgs args) {
        ConvertRuleElement rule = Metadata.rules().stream()
                .filter(element -> element.getId().equals(args.getRuleId())).findFirst().orElse(null);
        if (rule == null) {
            return new ConvertOperationResult(false, "conversion rule not found: " + args.getRuleId(), null);
        }
        MainEntityType sourceType = EntityMetadataCache.getDataEntityType(args.getSourceEntityNumber());
        MainEntityType targetType = EntityMetadataCache.getDataEntityType(args.getTargetEntityNumber());
        List<DynamicObject> targets = new ArrayList<>();
        for (ListSelectedRow selected : args.getSelectedRows()) {
            DynamicObject bill = Store.get(sourceType.getName(), selected.getPrimaryKeyValue());
            if (bill == null) {
                return new ConvertOperationResult(false, "source bill not found: " + selected.getPrimaryKeyValue(), null);
            }
            String entryKey = selected.getEntryEntityKey();
            if (entryKey == null) {
                entryKey = sourceType.getProperties().stream().filter(prop -> prop instanceof EntryProp)
                        .findFirst().map(IDataEntityProperty::getName).orElse(null);
            }
            for (DynamicObject entry : bill.getDynamicObjectCollection(entryKey)) {
                if (selected.getEntryPrimaryKeyValue() != null
                        && !String.valueOf(selected.getEntryPrimaryKeyValue()).equals(entry.getString("id"))) {
                    continue;
                }
                DynamicObject target = new DynamicObject(targetType);
                for (FieldMapItem map : rule.getFieldMapPolicy().getFieldMaps()) {
                    String source = map.getSourceFieldKey();
                    if (source == null) {
                        target.set(map.getTargetFieldKey(), map.getValue());
                        continue;
                    }
                    IDataEntityProperty prop = sourceType.getProperties().get(source);
                    DynamicObject holder = prop == null ? entry : bill;
                    if (prop == null) {
                        prop = entry.getDynamicObjectType().getProperties().get(source);
                    }
                    target.set(map.getTargetFieldKey(), holder.get(source));
                    if (prop instanceof LargeTextProp) {
                        target.set(map.getTargetFieldKey() + "_tag", holder.get(source + "_tag"));
                    }
                }
                target.set("srcbillid", bill.getString("id"));
                target.set("srcentryid", entry.getString("id"));
                targets.add(target);
            }
        }
        return new ConvertOperationResult(true, null, targets);
    }
}
