// Stand-in of the platform's class, not the platform: the base of the HR validators.
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public abstract class HRDataBaseValidator extends AbstractValidator {
}
