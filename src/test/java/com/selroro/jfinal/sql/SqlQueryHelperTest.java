/*
 * Checks the SQL text that SqlQueryHelper builds from columns, conditions and a sort, and the
 * order of its parameters.
 */
package com.selroro.jfinal.sql;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SqlQueryHelperTest {

    @Test
    public void buildsSelectWhereAndOrderWithParasInPlaceholderOrder() {
        SqlQueryHelper helper = new SqlQueryHelper("users u", "u.id DESC");
        helper.addColumn("id");
        helper.addColumn("u.name");
        helper.addColumn("age", "years");
        // The quote in the like value is replaced by a space and the value is wrapped in %, as the
        // parameters show.
        helper.addCondition("u.name", "LIKE", "o'k");
        // A blank or null value drops its condition, so only two parameters remain; the raw
        // condition without a value comes first in WHERE.
        helper.addCondition("age", "   ");
        helper.addCondition("email", null);
        helper.addCondition("age", ">", 3);
        helper.addCondition("u.id > 0");
        assertEquals("SELECT id id,u.name ,age years", helper.getSqlSelect());
        assertEquals(" FROM users u WHERE u.id > 0 AND u.name LIKE ? AND age > ? ORDER BY u.id DESC",
                helper.getSqlExceptSelect());
        assertArrayEquals(new Object[]{"%o k%", 3}, helper.getQueryParas());
    }

    @Test
    public void withoutColumnsConditionsOrSortSelectsAll() {
        // getFullSql joins both parts, so one Db.find call can run the whole query.
        assertEquals("SELECT * FROM users", new SqlQueryHelper("users", " ").getFullSql().replaceAll("\\s+", " "));
    }
}
