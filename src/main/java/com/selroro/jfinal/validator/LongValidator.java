/*
 * Parses the value with Long.valueOf, then checks optional inclusive bounds, where a null bound is
 * left open. Unparseable text, including numbers beyond long range, gets the illegal-parameter
 * message.
 */
package com.selroro.jfinal.validator;

/**
 * long 类型验证
 */
public class LongValidator extends ValidatorSupport {

    private final Long min;
    private final Long max;

    public LongValidator(boolean required, String paraName, Long min, Long max) {
        super(required, paraName);
        this.min = min;
        this.max = max;
    }

    @Override
    public String detailValidate(String value) {
        Long newValue = null;
        try {
            newValue = Long.valueOf(value);
        } catch (NumberFormatException e) {
            return illegalParameter();
        }
        if (null != min) {
            // Example: with min 0 and no max, "-1" fails while "0" passes.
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
