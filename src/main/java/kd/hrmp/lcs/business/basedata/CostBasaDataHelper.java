/*
 * Answers two reference questions through HRBaseServiceHelper queries: which lcs_coststru records
 * point at given cost dimensions through their entry rows, and which lcs_costadaption records
 * point at given combinations through coststru. A second pair of methods returns the name of each
 * record found. The reference lookups go through getRefencedIds, which runs one equality filter
 * per id. The name lookups go through queryFidRefName, which runs one in-filter. Both key their
 * maps by String.valueOf of the id, so callers join the two results by that string.
 */
package kd.hrmp.lcs.business.basedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 成本基础数据帮助类：查询成本维度组合、成本方案的引用关系及名称
 */
public class CostBasaDataHelper {

    /**
     * 查找引用成本维度的人力成本维度组合
     * @param dimensionIds 维度id列表
     * @return 维度id（字符串） -> 引用它的组合id列表，未被引用的维度不在其中
     */
    public static Map<String, List<Long>> getRefencedCostStruIds(List<Object> dimensionIds) {
        return getRefencedIds("lcs_coststru", "entryentity.costdimension", dimensionIds);
    }

    /**
     * 查询组合名称
     * @param struIds 组合id列表
     * @return 组合id（字符串） -> 组合名称
     */
    public static Map<String, String> queryCostStruFidRefName(List<Long> struIds) {
        return queryFidRefName("lcs_coststru", struIds);
    }

    /**
     * 查找引用人力成本维度组合的成本方案
     * @param struIds 组合id列表
     * @return 组合id（字符串） -> 引用它的方案id列表，未被引用的组合不在其中
     */
    public static Map<String, List<Long>> getRefencedCostAdaptionIds(List<Object> struIds) {
        return getRefencedIds("lcs_costadaption", "coststru", struIds);
    }

    /**
     * 查询方案名称
     * @param adaptionIds 方案id列表
     * @return 方案id（字符串） -> 方案名称
     */
    public static Map<String, String> queryCostAdaptionFidRefName(List<Long> adaptionIds) {
        return queryFidRefName("lcs_costadaption", adaptionIds);
    }

    /**
     * Runs one query per id, so n ids cost n queries. An id with no referrers is left out rather
     * than mapped to an empty list, and an empty refIds gives an empty map with no query. For
     * example, ids [5, 6] where 5 is used by records 11 and 12 give {"5": [11, 12]}. A repeated id
     * is queried again and overwrites its own entry with the same list.
     */
    private static Map<String, List<Long>> getRefencedIds(String entityName, String refField, List<Object> refIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        Map<String, List<Long>> refIdMap = new HashMap<>(refIds.size());
        for (Object refId : refIds) {
            DynamicObject[] refers = serviceHelper.query("id", new QFilter[]{new QFilter(refField, "=", refId)});
            List<Long> referIds = new ArrayList<>(refers.length);
            for (DynamicObject refer : refers) {
                referIds.add(refer.getLong("id"));
            }
            if (!referIds.isEmpty()) {
                refIdMap.put(String.valueOf(refId), referIds);
            }
        }
        return refIdMap;
    }

    private static Map<String, String> queryFidRefName(String entityName, List<Long> ids) {
        // Fetches all names in one query. An id with no matching record is simply absent from the
        // returned map.
        DynamicObject[] records = new HRBaseServiceHelper(entityName).query("id,name", new QFilter[]{new QFilter("id", "in", ids)});
        Map<String, String> nameMap = new HashMap<>(records.length);
        for (DynamicObject record : records) {
            nameMap.put(String.valueOf(record.getLong("id")), record.getString("name"));
        }
        return nameMap;
    }
}
