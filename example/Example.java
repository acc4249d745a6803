// Runs every job of the plug-ins once on the platform stand-in in stubs/ (not the platform), printing the messages
// and, for each record of the batch, the fields the run changed as they now stand in the store.
// After the build: java -cp target/classes:stubs/target/classes example/Example.java
import java.util.Arrays;
import java.util.List;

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

public class Example {

    /**
     * Constructing each type registers it under its entity key in EntityMetadataCache, so lookups
     * by names such as lcs_costadaption or lcs_coststru find these types.
     */
    static final BasedataEntityType ADAPTION = new BasedataEntityType("lcs_costadaption", "成本方案");
    static final BasedataEntityType DIMENSION = new BasedataEntityType("lcs_costdimension", "成本维度");
    static final BasedataEntityType STRU = new BasedataEntityType("lcs_coststru", "人力成本维度组合");
    static final MainEntityType ENTRY = new MainEntityType("entryentity", "分录");
    static final MainEntityType COST_SETTING = new MainEntityType("lcs_costsetting", "成本设置");
    static final BasedataEntityType COUNTRY = new BasedataEntityType("bd_country", "国家/地区");
    static final BasedataEntityType ORG = new BasedataEntityType("bos_org", "组织");
    static final BasedataEntityType COST_CENTER = new BasedataEntityType("bos_costcenter", "成本中心");

    /**
     * Builds an unsaved record from name/value pairs taken two at a time, e.g. ("name", "A",
     * "enable", "0") sets name=A and enable=0; an odd count throws on the missing value. With no
     * id set, getLong("id") reads 0 until a save assigns one.
     */
    static DynamicObject record(MainEntityType type, Object... namesAndValues) {
        DynamicObject record = new DynamicObject(type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return record;
    }

    /**
     * Saves through the base plug-in. OperationHost gives a record with id 0 the next id and
     * stores a copy, so the returned record can be referenced by, and found for, later jobs.
     */
    static DynamicObject saved(MainEntityType type, Object... namesAndValues) {
        DynamicObject record = record(type, namesAndValues);
        OperationHost.run("save", new HRDataBaseOp(), OperateOption.create(), record);
        return record;
    }

    /**
     * Prints the run's messages, then reads each record back from the store by entity name and id,
     * so a field shows its stored value rather than the in-memory one. A record refused before the
     * store step keeps id 0 and prints as not stored.
     */
    static void job(String title, String operationKey, HRDataBaseOp plugIn, OperateOption option, String fields, DynamicObject... records) {
        System.out.println("== " + title);
        List<String> messages = OperationHost.run(operationKey, plugIn, option, records);
        messages.forEach(message -> System.out.println("  message " + message));
        for (int i = 0; i < records.length; i++) {
            DynamicObject stored = OperationHost.store().get(records[i].getDataEntityType().getName()).get(records[i].getLong("id"));
            StringBuilder line = new StringBuilder("  record " + i + ": ");
            if (stored == null) {
                line.append("not stored");
            } else {
                // fields is comma-separated with no spaces. A dotted name such as country.number
                // reads through the referenced record and prints null when that reference is
                // empty.
                Arrays.stream(fields.split(",")).forEach(field -> line.append(field).append('=').append(stored.get(field)).append(' '));
            }
            System.out.println(line);
        }
    }

    public static void main(String[] args) {
        OperateOption none = OperateOption.create();
        // The country and organisation are saved first so they carry ids before any scheme refers
        // to them.
        DynamicObject cn = saved(COUNTRY, "number", "CN");
        DynamicObject org = saved(ORG, "number", "O1");

        // Saved with CN, then pointed at a newly saved US in memory only. The store keeps its CN
        // copy, so job 1 meets a scheme whose country differs from what was saved.
        DynamicObject changed = saved(ADAPTION, "name", "Changed", "areatype", "2", "country", cn);
        changed.set("country", saved(COUNTRY, "number", "US"));
        job("1 lcs_costadaption save", "save", new CostAdaptionSaveOp(), none, "id,areatype,country.number",
                record(ADAPTION, "name", "General", "areatype", "1"),
                record(ADAPTION, "name", "GeneralWithCountry", "areatype", "1", "country", cn),
                record(ADAPTION, "name", "AssignedWithout", "areatype", "2"),
                changed);

        // Puts an enabled scheme for O1 and CN in the store. The second record of job 2 repeats it
        // on create org and country.
        saved(ADAPTION, "name", "Enabled", "areatype", "2", "enable", "1", "createorg", org, "country", cn);
        job("2 lcs_costadaption submit", "submit", new CostAdaptionSubmitOp(), none, "id",
                record(ADAPTION, "name", "Good", "areatype", "1", "createorg", org),
                record(ADAPTION, "name", "Duplicate", "areatype", "2", "createorg", org, "country", cn));

        // An audited scheme with an audited cost setting pointing at it through costadaption, next
        // to an unreferenced one, so job 3 gets one of each.
        DynamicObject referenced = saved(ADAPTION, "name", "Referenced", "status", "C");
        saved(COST_SETTING, "status", "C", "costadaption", referenced);
        job("3 lcs_costadaption unaudit", "unaudit", new CostAdaptionUnAuditOp(), none, "status",
                referenced, saved(ADAPTION, "name", "Free", "status", "C"));

        // Two audited combinations each hold an entry row pointing at the Used dimension. Entry
        // rows are lists of records, and the reference scan walks into those lists.
        DynamicObject used = saved(DIMENSION, "name", "Used");
        DynamicObject struA = saved(STRU, "name", "A", "status", "C", "entryentity", Arrays.asList(record(ENTRY, "costdimension", used)));
        saved(STRU, "name", "B", "status", "C", "entryentity", Arrays.asList(record(ENTRY, "costdimension", used)));
        job("4 lcs_costdimension delete", "delete", new CostDimensionDeleteOp(), none, "name",
                used, saved(DIMENSION, "name", "Unused"));

        // An audited scheme points at combination A through coststru, so job 5 meets one
        // referenced and one unreferenced combination.
        saved(ADAPTION, "name", "S", "status", "C", "coststru", struA);
        job("5 lcs_coststru unaudit", "unaudit", new CostStruUnAuditOp(), none, "status",
                struA, saved(STRU, "name", "Unused", "status", "C"));

        // Only job 6 gets this option; the tests expect that save to write the name and the option
        // values into kdtest_textfield.
        OperateOption option = OperateOption.create();
        option.setVariableValue("isinterface", "true");
        // Never saved beforehand: job 6 gives it an id, and jobs 7 and 8 reuse the same object.
        // Audit and enable therefore act on the record job 6 stored, in that order.
        DynamicObject costCenter = record(COST_CENTER, "name", "A", "status", "A", "enable", "0");
        job("6 cost centre save", "save", new CostCenterSaveExtDemoOp(), option, "kdtest_textfield", costCenter);
        job("7 cost centre audit", "audit", new CostCenterAuditOp(), none, "status", costCenter);
        job("8 cost centre enable", "enable", new CostCenterEnableOp(), none, "enable", costCenter);
    }
}
