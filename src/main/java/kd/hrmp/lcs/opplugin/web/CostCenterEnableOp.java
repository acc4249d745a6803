package kd.hrmp.lcs.opplugin.web;

import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 成本中心启用操作插件
 */
public class CostCenterEnableOp extends HRDataBaseOp {
}
