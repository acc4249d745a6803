// Stand-in of the platform's class, not the platform: the entity types made so far, by name.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static MainEntityType getDataEntityType(String name) {
        return TYPES.get(name);
    }
}
