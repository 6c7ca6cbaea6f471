package com.selroro.jfinal.validator;

/**
 * 数值类型验证
 */
public class DoubleValidator extends ValidatorSupport {

    private final Double min;
    private final Double max;

    public DoubleValidator(boolean required, String paraName, Double min, Double max) {
        super(required, paraName);
        this.min = min;
        this.max = max;
    }

    /**
     * Accepts any text Double.valueOf parses, then checks inclusive bounds, where a null bound is
     * open. With min 0 and max 10, "10" passes and "10.5" and "NaN" fail.
     */
    @Override
    public String detailValidate(String value) {
        Double newValue = null;
        try {
            newValue = Double.valueOf(value);
        } catch (NumberFormatException e) {
            return illegalParameter();
        }
        if (null != min) {
            if (!(newValue >= min)) {
                return illegalParameter();
            }
        }
        if (null != max) {
            if (!(newValue <= max)) {
                return illegalParameter();
            }
        }
        return null;
    }
}
