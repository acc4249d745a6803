// Stand-in of the platform's class, not the platform: a record of an entity type with named values.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject {

    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    /**
     * A dotted name reads through the referenced record; it is null when a step is empty.
     */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        Object ref = values.get(name.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /**
     * The named values, for the store and the reference check.
     */
    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * A copy whose entry rows are copied too; referenced records are shared.
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        values.forEach((name, value) -> {
            if (value instanceof List) {
                List<DynamicObject> rows = new ArrayList<>();
                ((List<?>) value).forEach(row -> rows.add(((DynamicObject) row).copy()));
                value = rows;
            }
            copy.set(name, value);
        });
        return copy;
    }
}
