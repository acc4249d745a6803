// Stand-in of the platform's class, not the platform: the base of the operation plug-ins; its events do nothing.
package kd.hr.hbp.opplugin.web;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

public class HRDataBaseOp {

    private OperateOption option;

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }
}
