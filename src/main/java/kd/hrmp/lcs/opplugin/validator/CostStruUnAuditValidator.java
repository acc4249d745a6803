/*
 * Blocks unaudit of cost dimension combinations that a cost dimension adaption still references.
 * The platform reference checker first marks which combination ids are referenced at all. Only
 * those ids go to CostBasaDataHelper to find the adaption ids using each combination, and those
 * adaption ids are resolved to names in one lookup. Each referenced combination gets one message
 * listing the names of its adaptions, while one referenced only by other entities gets none. An
 * empty result at any step ends the check with no messages.
 */
package kd.hrmp.lcs.opplugin.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.basedataref.BaseDataCheckRefrence;
import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hrmp.lcs.business.basedata.CostBasaDataHelper;

/**
 * @Description 成本维度组合反审核数据校验，判断是否被人力成本维度方案引用。
 */
public class CostStruUnAuditValidator extends HRDataBaseValidator {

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
        List<Object> costStruIdList = new ArrayList<>(dataEntities.length);

        //校验组合是否被引用
        for (ExtendedDataEntity dataEntity : dataEntities) {
            costStruIdList.add(dataEntity.getBillPkId());
        }
        this.checkIsRefenced(dataEntities,costStruIdList);
    }

    /**
     * 检查成本维度组合是否被引用，被引用则提示
     * @param dataEntities 实体数据
     * @param costStruIdList 组合Id集合
     */
    private void checkIsRefenced(ExtendedDataEntity[] dataEntities,List<Object> costStruIdList){
        // The first record's entity type is used for every id, so the batch must be of one type.
        BasedataEntityType entityType=(BasedataEntityType) dataEntities[0].getDataEntity().getDataEntityType();
        Map<Object,BaseDataCheckRefrenceResult> checkResult=getIsRefencedInfo(entityType,costStruIdList.toArray());
        if(checkResult==null||checkResult.isEmpty()){
            return;
        }
        // Keeps only referenced combinations so the helper queries just those ids.
        List<Object> refCostStruIdList = new ArrayList<>(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            Object billPkId = dataEntity.getBillPkId();
            BaseDataCheckRefrenceResult refrenceResult = checkResult.get(billPkId);
            if (null != refrenceResult) {
                refCostStruIdList.add(billPkId);
            }
        }

        if (refCostStruIdList.isEmpty()){
            return;
        }
        // 查找引用组合的方案id
        Map<String,List<Long>> struIdRefAdaptionIdListMap = CostBasaDataHelper.getRefencedCostAdaptionIds(refCostStruIdList);
        if (struIdRefAdaptionIdListMap == null || struIdRefAdaptionIdListMap.isEmpty()){
            return;
        }
        // 汇总引用的方案id列表
        List<Long> costAdaptionIdList = new ArrayList<>(10);
        // Merges all adaption ids into one list so their names come from a single query; an
        // adaption using several combinations appears once for each.
        struIdRefAdaptionIdListMap.values().forEach(adaptionIds -> costAdaptionIdList.addAll(adaptionIds));
        // Keys are adaption ids as strings, matched with adaptionId.toString() when building the
        // message.
        Map<String,String> costAdaptionFidRefNameMap = CostBasaDataHelper.queryCostAdaptionFidRefName(costAdaptionIdList);
        if (costAdaptionFidRefNameMap == null || costAdaptionFidRefNameMap.isEmpty()){
            return;
        }
        for (ExtendedDataEntity dataEntity : dataEntities){
            Object billPkId = dataEntity.getBillPkId();
            BaseDataCheckRefrenceResult refResult = checkResult.get(billPkId);
            if (refResult != null) {
                // A combination flagged by the checker may have no adaptions here, because the
                // checker also counts references from other entities.
                List<Long> adaptionIds = struIdRefAdaptionIdListMap.get(String.valueOf(billPkId));
                // 未被方案引用（只被其他实体引用）时不提示
                if (adaptionIds == null || adaptionIds.isEmpty()) {
                    continue;
                }
                StringBuilder errorTip = new StringBuilder();
                // Joins the adaption names with '、' and drops the trailing separator. Example:
                // names A, B and C give "A、B、C、", which becomes "A、B、C".
                adaptionIds.forEach(adaptionId -> errorTip.append(costAdaptionFidRefNameMap.get(adaptionId.toString())).append('、'));
                // The joined names go to loadKDString as its argument array rather than through
                // String.format.
                this.addMessage(dataEntity, ResManager.loadKDString(
                        "已被人力成本维度方案%s引用，无法反审核。", "CostStruUnAuditValidator_0","hrmp-lcs-opplugin",
                        new Object[]{errorTip.substring(0, errorTip.length()-1)}));
            }
        }
    }

    private static Map<Object,BaseDataCheckRefrenceResult> getIsRefencedInfo(BasedataEntityType baseEntityType, Object[] objIds) {
        BaseDataCheckRefrence checker = new BaseDataCheckRefrence();
        // Turns off draft-reference validation before the reference lookup.
        checker.setDraftValidReference(false);
        return checker.checkRef(baseEntityType, objIds);
    }
}
