/*
 * Parses the value with Integer.valueOf, then checks optional inclusive bounds, where a null bound
 * is left open. Text that doesn't parse, including numbers beyond int range, gets the
 * illegal-parameter message.
 */
package com.selroro.jfinal.validator;

/**
 * 数值类型验证
 */
public class IntegerValidator extends ValidatorSupport {

    private final Integer min;
    private final Integer max;

    public IntegerValidator(Boolean required, String paraName, Integer min, Integer max) {
        super(required, paraName);
        this.min = min;
        this.max = max;
    }

    @Override
    public String detailValidate(String value) {
        Integer newValue = null;
        try {
            newValue = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return illegalParameter();
        }
        if (null != min) {
            // Example: with min 1 and max 100, "0" and "101" fail while "1" and "100" pass.
            if (newValue < min) {
                return illegalParameter();
            }
        }
        if (null != max) {
            if (newValue > max) {
                return illegalParameter();
            }
        }
        return null;
    }
}
