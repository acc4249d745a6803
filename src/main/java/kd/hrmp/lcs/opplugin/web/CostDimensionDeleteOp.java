/*
 * Attaches CostDimensionDeleteValidator to the cost dimension delete operation.
 */
package kd.hrmp.lcs.opplugin.web;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hrmp.lcs.opplugin.validator.CostDimensionDeleteValidator;

public class CostDimensionDeleteOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The parent's validators are kept, and the delete check is added after them so records
        // are validated before deletion.
        super.onAddValidators(e);
        e.addValidator(new CostDimensionDeleteValidator());
    }
}
