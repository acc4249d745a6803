// Stand-in of the platform's class, not the platform: reads one entity's records from the in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationHost;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Copies of the stored records that meet every filter; all their fields are loaded.
     */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        return OperationHost.store().getOrDefault(entityName, Collections.emptyMap()).values().stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .map(DynamicObject::copy)
                .toArray(DynamicObject[]::new);
    }
}
