// Stand-in of the platform's class, not the platform: finds the stored records that reference basedata records.
package kd.bos.basedataref;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.operate.OperationHost;

public class BaseDataCheckRefrence {

    private boolean draftValidReference = true;

    /**
     * With false, references from records whose status is "A" (draft) are left out.
     */
    public void setDraftValidReference(boolean draftValidReference) {
        this.draftValidReference = draftValidReference;
    }

    /**
     * Scans every stored record, its entry rows included; maps each referenced id to its first referencing entity.
     */
    public Map<Object, BaseDataCheckRefrenceResult> checkRef(BasedataEntityType type, Object[] ids) {
        Map<Object, BaseDataCheckRefrenceResult> result = new HashMap<>();
        OperationHost.store().forEach((entityName, records) -> records.values().forEach(record -> {
            if (draftValidReference || !"A".equals(record.getString("status"))) {
                for (Object id : ids) {
                    if (refers(record, type, id)) {
                        result.putIfAbsent(id, new BaseDataCheckRefrenceResult(entityName));
                    }
                }
            }
        }));
        return result;
    }

    private static boolean refers(DynamicObject record, BasedataEntityType type, Object id) {
        return record.getValues().values().stream().anyMatch(value -> {
            if (value instanceof List) {
                return ((List<?>) value).stream().anyMatch(row -> refers((DynamicObject) row, type, id));
            }
            return value instanceof DynamicObject
                    && ((DynamicObject) value).getDataEntityType().getName().equals(type.getName())
                    && id.equals(((DynamicObject) value).get("id"));
        });
    }
}
