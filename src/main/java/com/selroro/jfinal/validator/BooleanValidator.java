package com.selroro.jfinal.validator;

/**
 * boolean 类型验证
 */
public class BooleanValidator extends ValidatorSupport {

    public BooleanValidator(boolean required, String paraName) {
        super(required, paraName);
    }

    /**
     * Accepts what Controller.getParaToBoolean reads: "true", "false", "1" or "0", in any case,
     * with blanks around them ignored.
     */
    @Override
    public String detailValidate(String value) {
        return value.trim().toLowerCase().matches("true|false|1|0") ? null : illegalParameter();
    }
}
