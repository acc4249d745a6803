/*
 * Before the save transaction, writes each cost center's name, together with the operation's
 * interface and import flags, into an extension text field.
 */
package kd.hrmp.lcs.opplugin.web;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public class CostCenterSaveExtDemoOp extends HRDataBaseOp {
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        // Both flags are read from the operation options as strings, and each defaults to "false"
        // when it is not set.
        String isinterface = this.getOption().getVariableValue("isinterface", "false");
        String isimport = this.getOption().getVariableValue("importtag_of_datasource", "false");

        // 将名称及接口、引入标识写入扩展文本字段
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // Example: name Sales with isinterface set to true gives
            // "Sales,isinterface=true,isimport=false".
            dataEntity.set("kdtest_textfield", dataEntity.getString("name") + ",isinterface=" + isinterface + ",isimport=" + isimport);
        }
    }
}
