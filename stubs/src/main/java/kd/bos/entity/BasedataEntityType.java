// Stand-in of the platform's class, not the platform: the type of a basedata entity.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {

    public BasedataEntityType(String name, String displayName) {
        super(name, displayName);
    }
}
