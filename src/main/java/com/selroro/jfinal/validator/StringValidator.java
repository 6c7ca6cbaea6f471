package com.selroro.jfinal.validator;

public class StringValidator extends ValidatorSupport {

    private final Boolean trimSpace;
    private final Integer minLength;
    private final Integer maxLength;

    public StringValidator(Boolean required, String paraName,
                           Boolean trimSpace, Integer minLength,
                           Integer maxLength) {
        super(required, paraName);
        this.trimSpace = trimSpace;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public String detailValidate(String value) {
        // Only a TRUE trimSpace turns on trimming, and lengths are then counted after the trim.
        // Bounds are inclusive: with trimming and maxLength 3, " abc " passes.
        if (Boolean.TRUE.equals(trimSpace)) {
            value = value.trim();
        }
        if (null != minLength) {
            if (value.length() < minLength) {
                return illegalParameter();
            }
        }
        if (null != maxLength) {
            if (value.length() > maxLength) {
                return illegalParameter();
            }
        }
        return null;
    }
}
