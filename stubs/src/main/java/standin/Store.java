// Stand-in of the host platform: the database, in memory. Objects are kept by entity and id in the
// data form {"entity": [{"id": 1, "field": "v", "basedatafield": 100, "entrykey": [{"id": 11}]}]};
// each load makes new objects of them, so callers get copies.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, Map<Long, JSONObject>> DATA = new LinkedHashMap<>();
    private static long lastId;

    private Store() {
    }

    /** Replaces the whole store with the data form. */
    public static void fill(String json) {
        DATA.clear();
        lastId = 0;
        JSON.parseObject(json, Feature.OrderedField).forEach((entity, rows) -> {
            Metadata.type(entity);
            for (Object row : (JSONArray) rows) {
                track(row);
                DATA.computeIfAbsent(entity, key -> new LinkedHashMap<>()).put(((JSONObject) row).getLong("id"), (JSONObject) row);
            }
        });
    }

    public static String dump() {
        JSONObject data = new JSONObject(true);
        DATA.forEach((entity, rows) -> data.put(entity, new ArrayList<>(rows.values())));
        return JSON.toJSONString(data, SerializerFeature.PrettyFormat);
    }

    public static List<DynamicObject> find(String entity, QFilter[] filters) {
        DynamicObjectType type = Metadata.type(entity);
        List<DynamicObject> found = new ArrayList<>();
        for (JSONObject row : DATA.getOrDefault(entity, Collections.emptyMap()).values()) {
            DynamicObject object = toObject(type, row);
            if (Arrays.stream(filters).allMatch(filter -> filter.test(object))) {
                found.add(object);
            }
        }
        return found;
    }

    public static DynamicObject get(String entity, Object id) {
        JSONObject row = DATA.getOrDefault(entity, Collections.emptyMap()).get(Long.valueOf(String.valueOf(id)));
        return row == null ? null : toObject(Metadata.type(entity), row);
    }

    /** New objects and entry rows get the next unused id; a blank number or billno gets the id as text. */
    public static void save(DynamicObject object) {
        assignIds(object);
        DynamicObjectType type = object.getDynamicObjectType();
        for (String code : new String[]{"number", "billno"}) {
            if (type.getProperties().get(code) != null && StringUtils.isBlank(object.getString(code))) {
                object.set(code, object.getString("id"));
            }
        }
        DATA.computeIfAbsent(type.getName(), key -> new LinkedHashMap<>()).put(object.getLong("id"), toJson(object));
    }

    public static void remove(String entity, Object id) {
        DATA.getOrDefault(entity, Collections.emptyMap()).remove(Long.valueOf(String.valueOf(id)));
    }

    /** A basedata value: an object holding only its id; none for a blank or zero id. */
    public static DynamicObject ref(Object id) {
        if (id == null || "".equals(id) || "0".equals(String.valueOf(id))) {
            return null;
        }
        DynamicObject value = new DynamicObject(Metadata.PLAIN);
        value.set("id", Long.valueOf(String.valueOf(id)));
        return value;
    }

    private static void track(Object node) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.get("id") != null) {
                lastId = Math.max(lastId, object.getLongValue("id"));
            }
            object.values().forEach(Store::track);
        } else if (node instanceof JSONArray) {
            ((JSONArray) node).forEach(Store::track);
        }
    }

    private static void assignIds(DynamicObject object) {
        if (object.getLong("id") == 0L) {
            object.set("id", ++lastId);
        }
        lastId = Math.max(lastId, object.getLong("id"));
        for (IDataEntityProperty prop : object.getDynamicObjectType().getProperties()) {
            if (prop instanceof EntryProp) {
                object.getDynamicObjectCollection(prop.getName()).forEach(Store::assignIds);
            }
        }
    }

    private static DynamicObject toObject(DynamicObjectType type, JSONObject row) {
        DynamicObject object = new DynamicObject(type);
        object.set("id", row.getLong("id"));
        for (IDataEntityProperty prop : type.getProperties()) {
            Object value = row.get(prop.getName());
            if (prop instanceof EntryProp) {
                JSONArray entryRows = value == null ? new JSONArray() : (JSONArray) value;
                for (int i = 0; i < entryRows.size(); i++) {
                    object.getDynamicObjectCollection(prop.getName()).add(toObject(
                            ((EntryProp) prop).getDynamicCollectionItemPropertyType(), entryRows.getJSONObject(i)));
                }
            } else if (value != null) {
                String kind = ((Prop) prop).getKind();
                object.set(prop.getName(), "decimal".equals(kind) ? new BigDecimal(value.toString())
                        : "basedata".equals(kind) ? ref(value) : value.toString());
            }
        }
        return object;
    }

    private static JSONObject toJson(DynamicObject object) {
        JSONObject row = new JSONObject(true);
        row.put("id", object.getPkValue());
        for (IDataEntityProperty prop : object.getDynamicObjectType().getProperties()) {
            Object value = object.get(prop.getName());
            if (prop instanceof EntryProp) {
                JSONArray entryRows = new JSONArray();
                object.getDynamicObjectCollection(prop.getName()).forEach(entryRow -> entryRows.add(toJson(entryRow)));
                value = entryRows;
            } else if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            row.put(prop.getName(), value);
        }
        return row;
    }
}
