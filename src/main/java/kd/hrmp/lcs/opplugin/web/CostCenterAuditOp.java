package kd.hrmp.lcs.opplugin.web;

import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 成本中心审核操作插件
 */
public class CostCenterAuditOp extends HRDataBaseOp {
}
