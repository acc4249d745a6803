/*
 * Blocks unaudit of cost adaption records that other data still references. validate collects each
 * record's primary key, and checkIsRefenced passes all of them to the platform reference checker
 * in one call. Every record that gets a reference result receives a message with the referencing
 * entity's display name as its argument. The checker runs with draft-reference validation turned
 * off.
 */
package kd.hrmp.lcs.opplugin.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.basedataref.BaseDataCheckRefrence;
import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * @Description 成本方案反审核数据校验，判断是否被核算设置引用。
 */
public class CostAdaptionUnAuditValidator extends HRDataBaseValidator {

    /**
     * 校验数据。
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Returning on an empty batch also guarantees that dataEntities[0] exists in
        // checkIsRefenced.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        List<Object> costAdaptionIdList = new ArrayList<>(dataEntities.length);

        //校验方案是否被引用
        for (ExtendedDataEntity dataEntity:dataEntities){
            costAdaptionIdList.add(dataEntity.getBillPkId());
        }
        this.checkIsRefenced(dataEntities,costAdaptionIdList);
    }

    /**
     * 检查方案是否被引用，被引用则提示
     * @param dataEntities 实体数据
     * @param costAdaptionIdList 方案id列表
     */
    private void checkIsRefenced(ExtendedDataEntity[] dataEntities, List<Object> costAdaptionIdList) {
        // The entity type of the first record is used for the whole batch, so every record must
        // share that type.
        BasedataEntityType basedataEntityType = (BasedataEntityType) dataEntities[0].getDataEntity().getDataEntityType();
        Map<Object, BaseDataCheckRefrenceResult> checkResult = getIsRefencedInfo(basedataEntityType, costAdaptionIdList.toArray());
        // A null or empty result means no record is referenced.
        if (checkResult == null || checkResult.isEmpty()) {
            return;
        }
        for (ExtendedDataEntity dataEntity : dataEntities){
            Object billPkId = dataEntity.getBillPkId();
            // Looks up each record by the same pk object that was passed to the checker, so keys
            // match.
            BaseDataCheckRefrenceResult refResult = checkResult.get(billPkId);
            if (refResult != null) {
                // Resolves the referencing entity's metadata to get a display name for the message
                // argument.
                MainEntityType refMainType = EntityMetadataCache.getDataEntityType(refResult.getRefenceKey().getRefEntityKey());
                String billName = refMainType.getDisplayName().toString();
                this.addMessage(dataEntity, ResManager.loadKDString("已被成本设置引用，无法反审核。可前往“薪酬成本应用>成本核算设置>薪酬项目/组织/人员/岗位/薪资档案/档案项目成本设置” 进行数据检查。",
                        "CostAdaptionUnAuditValidator_1", "hrmp-lcs-opplugin", new Object[]{billName}));
            }
        }
    }

    private static Map<Object, BaseDataCheckRefrenceResult> getIsRefencedInfo(BasedataEntityType baseEntityType, Object[] objIds) {
        BaseDataCheckRefrence checker = new BaseDataCheckRefrence();
        // Turns off draft-reference validation before the reference lookup.
        checker.setDraftValidReference(false);
        return checker.checkRef(baseEntityType, objIds);
    }
}
