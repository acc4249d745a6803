/*
 * Blocks deleting cost dimensions that a cost dimension combination still references. The platform
 * reference checker first finds which dimension ids are referenced at all. Only those ids go to
 * CostBasaDataHelper to find the combination ids using each dimension, and those combination ids
 * are then resolved to names in one lookup. Each referenced dimension gets one message listing its
 * combinations' names, and a dimension referenced only by other entities gets no message. An empty
 * result at any step ends the check with no messages.
 */
package kd.hrmp.lcs.opplugin.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.basedataref.BaseDataCheckRefrence;
import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hrmp.lcs.business.basedata.CostBasaDataHelper;

/**
 * @Description 成本维度删除数据校验，判断成本维度是否被人力成本维度组合引用。
 */
public class CostDimensionDeleteValidator extends HRDataBaseValidator {

    /**
     * 校验数据
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Returning on an empty batch also guarantees that dataEntities[0] exists in
        // checkIsRefenced.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        List<Object> dimensionIdList = new ArrayList<>(dataEntities.length);

        // 校验成本维度是否被引用
        for (ExtendedDataEntity dataEntity : dataEntities) {
            dimensionIdList.add(dataEntity.getBillPkId());
        }
        this.checkIsRefenced(dataEntities, dimensionIdList);
    }

    /**
     * 检查成本维度是否被人力成本维度组合引用，被引用则提示
     * @param dataEntities 实体数据
     * @param dimensionIdList 维度Id集合
     */
    private void checkIsRefenced(ExtendedDataEntity[] dataEntities,List<Object> dimensionIdList){
        // The first record's entity type stands for the whole batch, so every record must share
        // it.
        BasedataEntityType entityType=(BasedataEntityType) dataEntities[0].getDataEntity().getDataEntityType();
        Map<Object,BaseDataCheckRefrenceResult> checkResult=getIsRefencedInfo(entityType,dimensionIdList.toArray());
        if(checkResult==null||checkResult.isEmpty()){
            return;
        }
        // Narrows the ids to referenced dimensions so the helper queries only those.
        List<Object> refencedDimensionIdList = new ArrayList<>(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            Object billPkId = dataEntity.getBillPkId();
            BaseDataCheckRefrenceResult refrenceResult = checkResult.get(billPkId);
            if (null != refrenceResult) {
                refencedDimensionIdList.add(billPkId);
            }
        }
        if (refencedDimensionIdList.isEmpty()){
            return;
        }
        // 查找引用维度的组合id
        Map<String,List<Long>> dimensionIdRefStruIdListMap = CostBasaDataHelper.getRefencedCostStruIds(refencedDimensionIdList);
        if (dimensionIdRefStruIdListMap == null || dimensionIdRefStruIdListMap.isEmpty()){
            return;
        }
        // 汇总引用的组合id列表
        List<Long> costStruIdList = new ArrayList<>(10);
        // Flattens all combination ids into one list so the names come from a single query; a
        // combination used by several dimensions appears once for each.
        dimensionIdRefStruIdListMap.values().forEach(struIds -> costStruIdList.addAll(struIds));
        // Keys are combination ids as strings, matched with struId.toString() when building the
        // message.
        Map<String,String> costStruFidRefNameMap = CostBasaDataHelper.queryCostStruFidRefName(costStruIdList);
        if (costStruFidRefNameMap == null || costStruFidRefNameMap.isEmpty()){
            return;
        }
        for (ExtendedDataEntity dataEntity : dataEntities){
            Object billPkId = dataEntity.getBillPkId();
            BaseDataCheckRefrenceResult refrenceResult = checkResult.get(billPkId);
            if (refrenceResult != null) {
                // A dimension flagged by the checker may have no entry here, because the checker
                // also reports references from entities other than combinations.
                List<Long> struIds = dimensionIdRefStruIdListMap.get(String.valueOf(billPkId));
                // 未被组合引用（只被其他实体引用）时不提示
                if (struIds == null || struIds.isEmpty()) {
                    continue;
                }
                StringBuilder errorTip = new StringBuilder();
                // Each name is followed by '、', and the substring below drops the last separator.
                // Example: names A and B build "A、B、", which becomes "A、B".
                struIds.forEach(struId -> errorTip.append(costStruFidRefNameMap.get(struId.toString())).append('、'));
                // The loaded text holds a %s placeholder, which String.format fills with the
                // joined names under Locale.ROOT.
                this.addMessage(dataEntity, String.format(
                        Locale.ROOT,ResManager.loadKDString("已被人力成本维度组合%s引用，无法删除。",
                                "CostDimensionDeleteValidator_0", "hrmp-lcs-opplugin", new Object[0]),
                        errorTip.substring(0, errorTip.length()-1)));
            }
        }
    }

    private static Map<Object,BaseDataCheckRefrenceResult> getIsRefencedInfo(BasedataEntityType baseEntityType, Object[] objIds) {
        BaseDataCheckRefrence checker = new BaseDataCheckRefrence();
        checker.setDraftValidReference(false);
        return checker.checkRef(baseEntityType, objIds);
    }
}
