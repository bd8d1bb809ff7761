/*
 * Builds comma-separated select-field lists from an entity's cached metadata, for the header and
 * for one entry. Both public methods go through joinFields, which puts a prefix on each property
 * name that is not an entry and, when isQuery is true, puts the id column first.
 * getEntrySelectfields adds its entry list after a header list the caller passes in. For example,
 * a header with billno and org and an entry billentry with material gives
 * "id,billno,org,billentry.id,billentry.material".
 */
package kd.scm.common.util;

import java.util.StringJoiner;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;

/**
 * 按实体元数据拼接查询字段
 */
public class DynamicObjectUtil {

    /**
     * 单据头字段，逗号分隔（大文本带"_tag"字段）；isQuery 为 true 时带上 id，查询须指明主键
     */
    public static String getSelectfields(String entityName, boolean isQuery) {
        return joinFields(EntityMetadataCache.getDataEntityType(entityName), "", isQuery);
    }

    /**
     * 在已有字段后加上分录字段（entryKey.field）；isQuery 为 true 时带上 entryKey.id
     */
    public static String getEntrySelectfields(String selectFields, String entityName, String entryKey, boolean isQuery) {
        // The cast needs entryKey to name an entry property of the entity.
        EntryProp entryProp = (EntryProp) EntityMetadataCache.getDataEntityType(entityName).getProperties().get(entryKey);
        return selectFields + "," + joinFields(entryProp.getDynamicCollectionItemPropertyType(), entryKey + ".", isQuery);
    }

    private static String joinFields(DynamicObjectType type, String prefix, boolean isQuery) {
        StringJoiner fields = new StringJoiner(",");
        if (isQuery) {
            fields.add(prefix + "id");
        }
        for (IDataEntityProperty prop : type.getProperties()) {
            // Entry properties are skipped, so nested entries never reach the list; an entry's
            // fields are added only through getEntrySelectfields, with the entry key as prefix.
            if (!(prop instanceof EntryProp)) {
                fields.add(prefix + prop.getName());
            }
        }
        return fields.toString();
    }
}
