/*
 * Attaches CostAdaptionUnAuditValidator to the cost scheme unaudit operation, so that records are
 * validated before the unaudit goes ahead.
 */
package kd.hrmp.lcs.opplugin.web;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hrmp.lcs.opplugin.validator.CostAdaptionUnAuditValidator;

/**
 * 成本方案反审核操作插件
 */
public class CostAdaptionUnAuditOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The parent's validators are registered first, and this plugin's own check is added after
        // them.
        super.onAddValidators(e);
        e.addValidator(new CostAdaptionUnAuditValidator());
    }
}
