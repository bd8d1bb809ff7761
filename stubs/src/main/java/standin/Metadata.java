// Stand-in of the host platform: the metadata, read from the classpath files metadata/host.json
// (other applications) and metadata/pssc.json (this project): entity types, conversion rules,
// micro-service registrations and event subscriptions.
package standin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.FieldMapItem;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LargeTextProp;

public final class Metadata {
    /** The type of query rows and of basedata values, which hold only their id. */
    public static final DynamicObjectType PLAIN = new DynamicObjectType("plain");
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();
    private static final List<ConvertRuleElement> RULES = new ArrayList<>();
    private static final Map<String, String> SERVICES = new HashMap<>();
    private static final Map<String, String> SUBSCRIPTIONS = new HashMap<>();

    static {
        for (String file : new String[]{"metadata/host.json", "metadata/pssc.json"}) {
            JSONObject metadata = JSON.parseObject(read(file), Feature.OrderedField);
            metadata.getJSONObject("entities").forEach((name, fields) ->
                    TYPES.put(name, fill(new MainEntityType(name), (JSONObject) fields)));
            JSONArray rules = metadata.getJSONArray("convertRules");
            for (int i = 0; rules != null && i < rules.size(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                List<FieldMapItem> fieldMaps = new ArrayList<>();
                for (int j = 0; j < rule.getJSONArray("fieldMaps").size(); j++) {
                    JSONObject fieldMap = rule.getJSONArray("fieldMaps").getJSONObject(j);
                    fieldMaps.add(new FieldMapItem(fieldMap.getString("source"), fieldMap.getString("target"), fieldMap.get("value")));
                }
                RULES.add(new ConvertRuleElement(rule.getString("id"), rule.getString("source"), rule.getString("target"), fieldMaps));
            }
            put(SERVICES, metadata.getJSONObject("services"));
            put(SUBSCRIPTIONS, metadata.getJSONObject("subscriptions"));
        }
    }

    private Metadata() {
    }

    public static MainEntityType type(String name) {
        MainEntityType type = TYPES.get(name);
        if (type == null) {
            throw new IllegalArgumentException("unknown entity: " + name);
        }
        return type;
    }

    public static List<ConvertRuleElement> rules() {
        return RULES;
    }

    public static String service(String name) {
        String service = SERVICES.get(name);
        if (service == null) {
            throw new IllegalArgumentException("unknown service: " + name);
        }
        return service;
    }

    public static String subscription(String entityOperation) {
        return SUBSCRIPTIONS.get(entityOperation);
    }

    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends DynamicObjectType> T fill(T type, JSONObject fields) {
        fields.forEach((name, kind) -> {
            if (kind instanceof JSONObject) {
                type.getProperties().add(new EntryProp(name, fill(new DynamicObjectType(name), (JSONObject) kind)));
            } else if ("largetext".equals(kind)) {
                type.getProperties().add(new LargeTextProp(name));
                type.getProperties().add(new Prop(name + "_tag", "text"));
            } else {
                type.getProperties().add(new Prop(name, (String) kind));
            }
        });
        return type;
    }

    private static void put(Map<String, String> map, JSONObject entries) {
        if (entries != null) {
            entries.forEach((key, value) -> map.put(key, (String) value));
        }
    }

    private static String read(String file) {
        InputStream in = Metadata.class.getClassLoader().getResourceAsStream(file);
        if (in == null) {
            throw new IllegalStateException("missing " + file);
        }
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
