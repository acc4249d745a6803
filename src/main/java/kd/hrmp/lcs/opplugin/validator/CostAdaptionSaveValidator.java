/*
 * Checks cost adaption records on save in two passes. The first pass, run on each record, requires
 * the country field to agree with the area type, and the same loop collects every record's id. The
 * second pass loads the stored rows for those ids from lcs_costadaption in one query. It then
 * rejects any record whose area type or country number differs from its stored row. Both passes
 * only add error messages and never stop early, so one record can carry errors from both passes.
 */
package kd.hrmp.lcs.opplugin.validator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 成本方案保存校验器
 */
public class CostAdaptionSaveValidator extends AbstractValidator {


    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // Starts empty here; validateCountryModify fills it with stored rows keyed by id, and
        // validate only creates it and passes it down.
        Map<Long, DynamicObject> databaseDatas = new HashMap<>(extendedDataEntities.length);
        // A new record's id finds no stored row and is skipped later.
        Set<Long> idSet = new HashSet<>(extendedDataEntities.length);

        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            // The area-type check runs before any query, so it covers new and existing records
            // alike.
            checkCountryByAreaType(extendedDataEntity);
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            idSet.add(dataEntity.getLong("id"));
        }
        // Runs once after the loop, so the single query sees the ids of the whole batch.
        validateCountryModify(extendedDataEntities, databaseDatas, idSet);
    }

    /**
     * 国家/地区 和地区类型不能修改
     */
    private void validateCountryModify(ExtendedDataEntity[] extendedDataEntities, Map<Long, DynamicObject> databaseDatas, Set<Long> idSet) {
        HRBaseServiceHelper orm = new HRBaseServiceHelper("lcs_costadaption");
        // Loads only the compared fields; "country.number" reads the number of the referenced
        // country, and that number, not the country id, is what gets compared.
        DynamicObject[] query = orm.query("id,areatype,country,country.number", new QFilter[]{new QFilter("id", "in", idSet)});
        // No stored rows means every record in the batch is new, so there is nothing to compare.
        if (query == null || query.length == 0) {
            return;
        }
        for (DynamicObject dynamicObject : query) {
            // Keyed by stored id so checkCountryModify can match each incoming record by its own
            // id.
            databaseDatas.put(dynamicObject.getLong("id"), dynamicObject);
        }
        checkCountryModify(extendedDataEntities, databaseDatas);
    }

    private void checkCountryModify(ExtendedDataEntity[] extendedDataEntities, Map<Long, DynamicObject> databaseDatas) {
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Long id = dataEntity.getLong("id");
            DynamicObject dynamicObject = databaseDatas.get(id);
            if (dynamicObject == null) {
                // 新增不管
                continue;
            }
            // Stored values on the left, incoming values on the right. Example: stored area type
            // "1" with no country and incoming "1" with no country gives isEqual(null, null),
            // which is true, so no error.
            String lastAreatype = dynamicObject.getString("areatype");
            String lastCountryNumber = dynamicObject.getString("country.number");
            String areatype = dataEntity.getString("areatype");
            String countryNumber = dataEntity.getString("country.number");
            // Both fields go through isEqual, so null and empty count as equal; a change to
            // either field fails the record.
            if (!isEqual(lastAreatype, areatype) || !isEqual(lastCountryNumber, countryNumber)) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("不允许修改“国家/地区类型”和“国家/地区”。", "CostAdaptionSaveValidator_2", "hrmp-lcs-opplugin", new Object[0]));
            }
        }
    }

    /**
     * Maps null or empty on either side to "" before comparing, so a missing value equals an empty
     * one. Example: isEqual(null, "") compares "" with "" and returns true; isEqual("1", "2")
     * returns false.
     */
    private boolean isEqual(String source, String target) {
        if (HRStringUtils.isEmpty(source)) {
            source = "";
        }
        if (HRStringUtils.isEmpty(target)) {
            target = "";
        }
        return source.equals(target);
    }

    /**
     * 1：通用时，国家/地区不填，其他：指定时，国家/地区必填
     */
    private void checkCountryByAreaType(ExtendedDataEntity entity) {
        DynamicObject dataEntity = entity.getDataEntity();
        String areaType = dataEntity.getString("areatype");
        // Only the exact string "1" selects the general check; null, empty or any other value
        // counts as assigned and so requires a country.
        if ("1".equals(areaType)) {
            checkGeneralData(entity);
        } else {
            checkAssignedData(entity);
        }
    }

    /**
     * 国家地区类型为「指定」时，国家/地区必填
     */
    private void checkAssignedData(ExtendedDataEntity entity) {
        DynamicObject dataEntity = entity.getDataEntity();
        // A record without a data entity is skipped without a message.
        if (null == dataEntity) {
            return;
        }
        DynamicObject dynamicObject = dataEntity.getDynamicObject("country");
        if (null == dynamicObject) {
            this.addErrorMessage(entity, ResManager.loadKDString("“国家/地区类型”为“指定”时，需要填写“国家/地区”字段。", "CostAdaptionSaveValidator_0", "hrmp-lcs-opplugin", new Object[0]));
        }
    }

    /**
     * 国家地区类型为「通用」时，国家/地区不填
     */
    private void checkGeneralData(ExtendedDataEntity entity) {
        DynamicObject dataEntity = entity.getDataEntity();
        if (null == dataEntity) {
            return;
        }
        DynamicObject dynamicObject = dataEntity.getDynamicObject("country");
        // Under the general area type, any filled country fails the record.
        if (null != dynamicObject) {
            this.addErrorMessage(entity, ResManager.loadKDString("“国家/地区类型”为“通用”时，不需填写“国家/地区”字段。", "CostAdaptionSaveValidator_1", "hrmp-lcs-opplugin", new Object[0]));
        }
    }

}
