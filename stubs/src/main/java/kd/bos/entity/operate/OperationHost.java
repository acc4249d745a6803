// Stand-in of the platform's part that runs an operation, not the platform: it runs a plug-in and its validators
// on a batch of records, then carries the operation out on one in-memory store.
package kd.bos.entity.operate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public class OperationHost {

    /** Copies of the stored records: entity name, then id. */
    private static final Map<String, Map<Long, DynamicObject>> STORE = new LinkedHashMap<>();
    private static long lastId;

    public static Map<String, Map<Long, DynamicObject>> store() {
        return STORE;
    }

    /**
     * Runs the operation (save, submit, delete, audit, unaudit or enable) through the plug-in and returns each
     * message as "POSITION: TEXT", POSITION being the record's place in the batch from 0.
     */
    public static List<String> run(String operationKey, HRDataBaseOp plugIn, OperateOption option, DynamicObject... dataEntities) {
        plugIn.setOption(option);
        AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validatorsArgs);
        List<ExtendedDataEntity> passed = new ArrayList<>();
        for (int i = 0; i < dataEntities.length; i++) {
            passed.add(new ExtendedDataEntity(dataEntities[i], i));
        }
        List<String> messages = new ArrayList<>();
        for (AbstractValidator validator : validatorsArgs.getValidators()) {
            validator.setDataEntities(passed.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            messages.addAll(validator.getMessages());
            if (validator.isFatal()) {
                return messages;
            }
            passed.removeAll(validator.getFailed());
        }
        DynamicObject[] records = passed.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        plugIn.beforeExecuteOperationTransaction(new BeforeOperationArgs(records));
        for (DynamicObject record : records) {
            Map<Long, DynamicObject> stored = STORE.computeIfAbsent(record.getDataEntityType().getName(), name -> new LinkedHashMap<>());
            switch (operationKey) {
                case "delete":
                    stored.remove(record.getLong("id"));
                    continue;
                case "audit":
                    record.set("status", "C");
                    break;
                case "unaudit":
                    record.set("status", "A");
                    break;
                case "enable":
                    record.set("enable", "1");
                    break;
                default:
                    if (record.getLong("id") == 0) {
                        record.set("id", ++lastId);
                    }
            }
            stored.put(record.getLong("id"), record.copy());
        }
        return messages;
    }
}
