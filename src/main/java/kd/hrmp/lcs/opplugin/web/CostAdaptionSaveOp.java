/*
 * Hooks the cost scheme save operation so that every save is checked by CostAdaptionSaveValidator
 * before it runs.
 */
package kd.hrmp.lcs.opplugin.web;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hrmp.lcs.opplugin.validator.CostAdaptionSaveValidator;

/**
 * 成本方案保存操作插件
 */
public class CostAdaptionSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // Only this validator is added here; the parent's validator hook is not called.
        e.addValidator(new CostAdaptionSaveValidator());
    }
}
