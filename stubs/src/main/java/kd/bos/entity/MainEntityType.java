// Stand-in of the platform's class, not the platform: an entity type, known to EntityMetadataCache by its name.
package kd.bos.entity;

public class MainEntityType {

    private final String name;
    private final String displayName;

    public MainEntityType(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
        EntityMetadataCache.register(this);
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }
}
