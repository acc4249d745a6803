/*
 * Tests the cost plug-ins by running each one through OperationHost on hand-built records, then
 * checking both the returned messages and the copies left in the store. Records are made with
 * record, persisted through a plain base-plug-in save with saved, and read back with stored.
 * Messages come back as "POSITION: TEXT", so an expected message also pins down which record of
 * the batch failed. The store and the id counter are static and outlive each test, so every test
 * builds its own records and relies only on those.
 */
package kd.hrmp.lcs.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.OperationHost;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hrmp.lcs.opplugin.web.CostAdaptionSaveOp;
import kd.hrmp.lcs.opplugin.web.CostAdaptionSubmitOp;
import kd.hrmp.lcs.opplugin.web.CostAdaptionUnAuditOp;
import kd.hrmp.lcs.opplugin.web.CostCenterAuditOp;
import kd.hrmp.lcs.opplugin.web.CostCenterEnableOp;
import kd.hrmp.lcs.opplugin.web.CostCenterSaveExtDemoOp;
import kd.hrmp.lcs.opplugin.web.CostDimensionDeleteOp;
import kd.hrmp.lcs.opplugin.web.CostStruUnAuditOp;

/**
 * Runs each plug-in on the platform stand-in as the platform would. The store is shared, so each test makes its own
 * records.
 */
public class LcsOpPluginTest {

    /**
     * Constructing each type registers it by entity key in EntityMetadataCache. These keys are the
     * ones CostBasaDataHelper and the plug-ins query, such as lcs_coststru and lcs_costadaption.
     */
    private static final BasedataEntityType ADAPTION = new BasedataEntityType("lcs_costadaption", "成本方案");
    private static final BasedataEntityType DIMENSION = new BasedataEntityType("lcs_costdimension", "成本维度");
    private static final BasedataEntityType STRU = new BasedataEntityType("lcs_coststru", "人力成本维度组合");
    private static final MainEntityType ENTRY = new MainEntityType("entryentity", "分录");
    private static final MainEntityType COST_SETTING = new MainEntityType("lcs_costsetting", "成本设置");
    private static final BasedataEntityType COUNTRY = new BasedataEntityType("bd_country", "国家/地区");
    private static final BasedataEntityType ORG = new BasedataEntityType("bos_org", "组织");
    private static final BasedataEntityType COST_CENTER = new BasedataEntityType("bos_costcenter", "成本中心");

    /**
     * Sets name/value pairs in order without storing anything, so the record's id reads 0 until a
     * save assigns one.
     */
    private static DynamicObject record(MainEntityType type, Object... namesAndValues) {
        DynamicObject record = new DynamicObject(type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return record;
    }

    /**
     * Saves through the base plug-in, which gives an id to a record that has none and stores a
     * copy. Later references and reads can then find the record.
     */
    private static DynamicObject saved(MainEntityType type, Object... namesAndValues) {
        DynamicObject record = record(type, namesAndValues);
        run("save", new HRDataBaseOp(), record);
        return record;
    }

    /**
     * Always passes a fresh option with no variables. The cost-centre save test calls
     * OperationHost.run directly because it needs isinterface set.
     */
    private static List<String> run(String operationKey, HRDataBaseOp plugIn, DynamicObject... records) {
        return OperationHost.run(operationKey, plugIn, OperateOption.create(), records);
    }

    /**
     * Returns the stored copy, not the in-memory record, so changes made after a run show only if
     * a later run stored them. It gives null once the record has been deleted.
     */
    private static DynamicObject stored(DynamicObject record) {
        return OperationHost.store().get(record.getDataEntityType().getName()).get(record.getLong("id"));
    }

    /**
     * Both records pass: a general scheme without a country and an assigned scheme with one. The
     * empty message list shows no validator objected.
     */
    @Test
    public void saveStoresSchemeWhoseCountryMatchesItsAreaType() {
        DynamicObject general = record(ADAPTION, "name", "G", "areatype", "1");
        DynamicObject assigned = record(ADAPTION, "name", "S", "areatype", "2", "country", saved(COUNTRY, "number", "CN"));
        assertEquals(Collections.emptyList(), run("save", new CostAdaptionSaveOp(), general, assigned));
        assertEquals("G", stored(general).getString("name"));
        assertEquals("CN", stored(assigned).getString("country.number"));
    }

    /**
     * Each record of the first batch gets its own message, at position 0 and 1.
     */
    @Test
    public void saveRefusesAreaTypeAndCountryMismatchAndChangesAfterSave() {
        DynamicObject cn = saved(COUNTRY, "number", "CN");
        DynamicObject generalWithCountry = record(ADAPTION, "areatype", "1", "country", cn);
        DynamicObject assignedWithout = record(ADAPTION, "areatype", "2");
        assertEquals(Arrays.asList("0: “国家/地区类型”为“通用”时，不需填写“国家/地区”字段。",
                "1: “国家/地区类型”为“指定”时，需要填写“国家/地区”字段。"),
                run("save", new CostAdaptionSaveOp(), generalWithCountry, assignedWithout));
        // A refused record never reaches the store step, so it keeps id 0.
        assertEquals(0, generalWithCountry.getLong("id"));

        DynamicObject scheme = record(ADAPTION, "areatype", "2", "country", cn);
        run("save", new CostAdaptionSaveOp(), scheme);
        // Changes the in-memory reference only. The store holds a copy taken at save time, and
        // setting a new value replaces the reference in this object alone, so the stored copy
        // still points at CN.
        scheme.set("country", saved(COUNTRY, "number", "US"));
        assertEquals(Collections.singletonList("0: 不允许修改“国家/地区类型”和“国家/地区”。"),
                run("save", new CostAdaptionSaveOp(), scheme));
        assertEquals("CN", stored(scheme).getString("country.number"));
    }

    /**
     * Only the duplicate, at position 1, gets a message, yet the good record is not stored either
     * (sum of ids 0). In OperationHost that happens only when a validator marks the run fatal,
     * which returns before anything is stored.
     */
    @Test
    public void submitRefusesBatchWithDuplicateOfEnabledSchemeOnly() {
        DynamicObject org = saved(ORG, "number", "O1");
        DynamicObject cn = saved(COUNTRY, "number", "CN");
        saved(ADAPTION, "areatype", "2", "enable", "1", "createorg", org, "country", cn);
        DynamicObject good = record(ADAPTION, "areatype", "1", "createorg", org);
        DynamicObject duplicate = record(ADAPTION, "areatype", "2", "createorg", org, "country", cn);
        assertEquals(Collections.singletonList("1: 已存在相同“创建组织”和“国家/地区”可用数据，请调整后重试。"),
                run("submit", new CostAdaptionSubmitOp(), good, duplicate));
        assertEquals(0, good.getLong("id") + duplicate.getLong("id"));

        // Switching to US removes the clash with the enabled CN scheme, so the same object now
        // submits and gains an id.
        duplicate.set("country", saved(COUNTRY, "number", "US"));
        assertEquals(Collections.emptyList(), run("submit", new CostAdaptionSubmitOp(), duplicate));
        assertNotEquals(0, duplicate.getLong("id"));

        // A scheme for O2 and CN that is stored with enable "0" must not block a new scheme with
        // the same org and country.
        DynamicObject otherOrg = saved(ORG, "number", "O2");
        saved(ADAPTION, "areatype", "2", "enable", "0", "createorg", otherOrg, "country", cn);
        DynamicObject scheme = record(ADAPTION, "areatype", "2", "createorg", otherOrg, "country", cn);
        assertEquals(Collections.emptyList(), run("submit", new CostAdaptionSubmitOp(), scheme));
        assertNotEquals(0, scheme.getLong("id"));
    }

    @Test
    public void unauditSchemeRefusedWhileCostSettingReferencesIt() {
        DynamicObject scheme = saved(ADAPTION, "name", "S", "status", "C");
        DynamicObject setting = saved(COST_SETTING, "status", "C", "costadaption", scheme);
        List<String> messages = run("unaudit", new CostAdaptionUnAuditOp(), scheme);
        assertEquals(1, messages.size());
        // Only the start of the text is checked, so any text after it does not affect the test.
        assertTrue(messages.get(0), messages.get(0).startsWith("0: 已被成本设置引用，无法反审核。"));
        assertEquals("C", stored(scheme).getString("status"));

        // Deleting the setting through the base plug-in removes it from the store. The next
        // unaudit finds no reference, and OperationHost sets the status to A.
        run("delete", new HRDataBaseOp(), setting);
        assertEquals(Collections.emptyList(), run("unaudit", new CostAdaptionUnAuditOp(), scheme));
        assertEquals("A", stored(scheme).getString("status"));
    }

    /**
     * Saves a combination with one entry row pointing at the dimension. The row sits in a list
     * under entryentity, which reference checks walk into.
     */
    private static DynamicObject stru(String name, String status, DynamicObject dimension) {
        return saved(STRU, "name", name, "status", status,
                "entryentity", Collections.singletonList(record(ENTRY, "costdimension", dimension)));
    }

    /**
     * D1 is used by two audited combinations, D2 by nothing, and D4 only by a cost setting. Only
     * D1 is refused, and its one message lists the combinations in the order A、B. The cost-setting
     * reference on D4 does not block, so D2 and D4 are deleted.
     */
    @Test
    public void deleteDimensionRefusedWithNamesOfCombinationsUsingIt() {
        DynamicObject used = saved(DIMENSION, "name", "D1");
        DynamicObject unused = saved(DIMENSION, "name", "D2");
        DynamicObject usedElsewhere = saved(DIMENSION, "name", "D4");
        stru("A", "C", used);
        stru("B", "C", used);
        saved(COST_SETTING, "status", "C", "costdimension", usedElsewhere);
        assertEquals(Collections.singletonList("0: 已被人力成本维度组合A、B引用，无法删除。"),
                run("delete", new CostDimensionDeleteOp(), used, unused, usedElsewhere));
        assertEquals("D1", stored(used).getString("name"));
        assertEquals(null, stored(unused));
        assertEquals(null, stored(usedElsewhere));
    }

    /**
     * A combination in status A that points at the dimension does not block the delete.
     */
    @Test
    public void referenceFromDraftDoesNotCount() {
        DynamicObject dimension = saved(DIMENSION, "name", "D3");
        stru("Draft", "A", dimension);
        assertEquals(Collections.emptyList(), run("delete", new CostDimensionDeleteOp(), dimension));
        assertEquals(null, stored(dimension));
    }

    /**
     * Only the combination used by an audited scheme is refused, and the message names that
     * scheme. The one referenced only by a cost setting is unaudited like the unreferenced one,
     * ending in status A.
     */
    @Test
    public void unauditCombinationRefusedWithNamesOfSchemesUsingIt() {
        DynamicObject used = stru("U", "C", saved(DIMENSION));
        DynamicObject unused = stru("N", "C", saved(DIMENSION));
        DynamicObject usedElsewhere = stru("E", "C", saved(DIMENSION));
        saved(ADAPTION, "name", "S", "status", "C", "coststru", used);
        saved(COST_SETTING, "status", "C", "coststru", usedElsewhere);
        assertEquals(Collections.singletonList("0: 已被人力成本维度方案S引用，无法反审核。"),
                run("unaudit", new CostStruUnAuditOp(), used, unused, usedElsewhere));
        assertEquals("C", stored(used).getString("status"));
        assertEquals("A", stored(unused).getString("status"));
        assertEquals("A", stored(usedElsewhere).getString("status"));
    }

    /**
     * isimport is never set, and the expected text shows it as false next to the name and
     * isinterface=true.
     */
    @Test
    public void costCenterSaveWritesNameAndOptions() {
        DynamicObject costCenter = record(COST_CENTER, "name", "A");
        OperateOption option = OperateOption.create();
        option.setVariableValue("isinterface", "true");
        OperationHost.run("save", new CostCenterSaveExtDemoOp(), option, costCenter);
        assertEquals("A,isinterface=true,isimport=false", stored(costCenter).getString("kdtest_textfield"));
    }

    /**
     * OperationHost sets status C when the audit goes through, so this test shows the plug-in lets
     * the record pass.
     */
    @Test
    public void costCenterAuditSetsStatusC() {
        DynamicObject costCenter = saved(COST_CENTER, "name", "C", "status", "A");
        run("audit", new CostCenterAuditOp(), costCenter);
        assertEquals("C", stored(costCenter).getString("status"));
    }

    /**
     * OperationHost sets enable to 1 when the enable goes through, so this test shows the plug-in
     * lets the record pass.
     */
    @Test
    public void costCenterEnableSetsEnable1() {
        DynamicObject costCenter = saved(COST_CENTER, "name", "E", "enable", "0");
        run("enable", new CostCenterEnableOp(), costCenter);
        assertEquals("1", stored(costCenter).getString("enable"));
    }
}
