/*
 * Tests single validators built from definition strings, in the same type:name:options form used
 * by @RequestParams, and the message each one returns, where null means the value passed.
 */
package com.selroro.jfinal.validator;

import com.selroro.jfinal.validator.utils.ValidatorUtils;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ValidatorTest {
    private static final String ILLEGAL = "'非法参数";

    private static String check(String definition, Object value) {
        // Splits the definition on ':' and checks the value with the first validator built from
        // it.
        return ValidatorUtils.getValidator(definition.split(":"))[0].validate(value);
    }

    @Test
    public void requiredAndBlankValues() {
        // A blank value counts as missing, so a required rule fails; a missing optional value
        // passes, and a non-string value is accepted.
        assertEquals("必填参数", check("*Integer:n", " "));
        assertNull(check("Integer:n", null));
        assertNull(check("Integer:n", 42));
    }

    @Test
    public void numberBoundsAreInclusive() {
        assertNull(check("Integer:n:0:10", "10"));
        // Bounds are inclusive: 10 passes and 11 fails.
        assertEquals(ILLEGAL, check("Integer:n:0:10", "11"));
        // 3000000000 lies above the int range but fits a long; Long:n:0 sets only a minimum.
        assertEquals(ILLEGAL, check("Integer:n", "3000000000"));
        assertNull(check("Long:n:0", "3000000000"));
        assertEquals(ILLEGAL, check("Double:n:0:10", "10.5"));
        // Unsigned rules reject zero.
        assertEquals(ILLEGAL, check("UnsignedLong:n", "0"));
    }

    @Test
    public void booleanAcceptsWhatGetParaToBooleanReads() {
        for (String value : new String[]{"true", " FALSE ", "1", "0"}) {
            assertNull(value, check("Boolean:b", value));
        }
        assertEquals(ILLEGAL, check("Boolean:b", "yes"));
    }

    @Test
    public void stringTrimsOnlyWhenAsked() {
        // Without trim, " ab " is 4 characters, over the maximum of 3; with trim it is 2.
        assertEquals(ILLEGAL, check("String:name:false:1:3", " ab "));
        assertNull(check("String:name:true:1:3", " ab "));
        // String36 rejects a 3-character value.
        assertEquals(ILLEGAL, check("String36:id", "abc"));
    }

    @Test
    public void emailDateAndDateTimePatterns() {
        assertNull(check("Email:email", "amy.lee+x@example.com"));
        assertEquals(ILLEGAL, check("Email:email", "amy@example"));
        assertNull(check("Date:d", "2024-01-02"));
        assertEquals(ILLEGAL, check("Date:d", "2024-1-2"));
        assertNull(check("DateTime:t", "2024-01-02 03:04:05"));
        assertEquals(ILLEGAL, check("DateTime:t", "2024-01-02"));
    }

    @Test
    public void unparsableDefinitionIsAServerError() {
        // A bound that is not a number, a blank definition and an unknown type each give the
        // server error message rather than a validation message.
        assertEquals("服务器出错", ValidatorUtils.validate("Integer:n:x", null));
        assertEquals("服务器出错", ValidatorUtils.validate(" ", null));
        assertEquals("服务器出错", ValidatorUtils.validate("Char:c", null));
    }
}
