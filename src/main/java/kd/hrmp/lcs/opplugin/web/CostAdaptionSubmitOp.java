/*
 * Registers CostAdaptionSubmitValidator for the submit operation, after any validators the base
 * class adds.
 */
package kd.hrmp.lcs.opplugin.web;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hrmp.lcs.opplugin.validator.CostAdaptionSubmitValidator;

/**
 * 成本方案提交操作插件
 */
public class CostAdaptionSubmitOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new CostAdaptionSubmitValidator());
    }
}
