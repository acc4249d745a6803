// Stand-in of the platform's class, not the platform: a validator collects messages on the records it is given.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    private ExtendedDataEntity[] dataEntities;
    private final List<String> messages = new ArrayList<>();
    private final Set<ExtendedDataEntity> failed = new HashSet<>();
    private boolean fatal;

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    /**
     * The record fails.
     */
    public void addMessage(ExtendedDataEntity dataEntity, String message) {
        addErrorMessage(dataEntity, message);
    }

    /**
     * The record fails.
     */
    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        messages.add(dataEntity.getDataEntityIndex() + ": " + message);
        failed.add(dataEntity);
    }

    /**
     * The whole operation fails.
     */
    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addErrorMessage(dataEntity, message);
        fatal = true;
    }

    public List<String> getMessages() {
        return messages;
    }

    public Set<ExtendedDataEntity> getFailed() {
        return failed;
    }

    public boolean isFatal() {
        return fatal;
    }
}
