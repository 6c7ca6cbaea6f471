/*
 * Builds a parameterised SELECT from a table name, an optional column list, AND-joined conditions
 * and an optional ORDER BY. getSqlSelect and getSqlExceptSelect return the two halves that
 * paginate expects, and getQueryParas supplies the values for the "?" placeholders. Placeholder
 * values are appended in the same call that records each condition, so their order always matches.
 * All conditions must be added before the SQL is read, because every getter builds its text from
 * the current lists.
 */
package com.selroro.jfinal.sql;

import com.jfinal.kit.StrKit;

import java.util.ArrayList;
import java.util.List;

public class SqlQueryHelper {
    private String tableName;
    private List<Column> columns;
    private List<Condition> conditions;
    private List<String> noParamConditions;
    private List<Object> paras;
    private String sort;

    public SqlQueryHelper(String tableName) {
        this(tableName, null);
    }

    public SqlQueryHelper(String tableName, String sort) {
        this.tableName = tableName;
        columns = new ArrayList<>();
        paras = new ArrayList<>();
        conditions = new ArrayList<>();
        noParamConditions = new ArrayList<>();
        this.sort = sort;
    }

    public void addColumn(String columnName) {
        // A plain name is aliased to itself, so "name" becomes "name name". A name containing a
        // dot or "*", such as "u.*", gets an empty alias instead.
        this.addColumn(columnName, columnName.contains(".") || columnName.contains("*") ? "" : columnName);
    }

    public void addColumn(String columnName, String alias) {
        columns.add(new Column(columnName, alias));
    }

    public void addCondition(String name, Object value) {
        this.addCondition(name, "=", value);
    }

    public void addCondition(String sql) {
        noParamConditions.add(sql);
    }

    public void addCondition(String name, String condition, Object value) {
        // A blank name, operator or value skips the condition entirely, adding neither a condition
        // nor a parameter. Optional filters from empty request fields therefore drop out, and the
        // condition and parameter lists stay the same length.
        if (StrKit.isBlank(name) || StrKit.isBlank(condition) || null == value || StrKit.isBlank(value.toString())) {
            return;
        }
        if (condition.equalsIgnoreCase("like")) {
            // For like, the value is wrapped as %value% so it matches anywhere in the column.
            paras.add("%" + value.toString().replace("'", " ") + "%");
        } else {
            paras.add(value);
        }
        conditions.add(new Condition(name, condition));
    }

    public String getSqlSelect() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        if (columns.size() == 0) {
            sql.append("*");
        } else {
            Column column;
            for (int i = 0; i < columns.size(); i++) {
                if (i > 0) {
                    sql.append(",");
                }
                column = columns.get(i);
                sql.append(column.name).append(" ").append(column.alias);
            }
        }
        // Collapses the runs of whitespace left by the column separators and empty aliases.
        return sql.toString().replaceAll("\\s+", " ");
    }

    public String getSqlExceptSelect() {
        StringBuilder sql = new StringBuilder();
        sql.append(" FROM ").append(tableName);
        // Example: table "user", sort "id desc", conditions status=1 and name like "bo" give "
        // FROM user WHERE status = ? AND name like ? ORDER BY id desc" with parameters [1,
        // "%bo%"].
        sql.append(this.getSqlWhere());
        sql.append(this.getSqlOrderBy());
        return sql.toString().replaceAll("\\s+", " ");
    }

    public String getSqlWhere() {
        StringBuilder sql = new StringBuilder();
        int paraSize = conditions.size();
        if (paraSize > 0 || noParamConditions.size() > 0) {
            sql.append(" WHERE ");
            boolean hasCondition = false;
            // Parameterless fragments come first. Each parameter condition follows with one "?",
            // in the order it was added, which is also the order of paras.
            for (String npc : noParamConditions) {
                if (hasCondition) {
                    sql.append(" AND ");
                }
                sql.append(npc).append(" ");
                hasCondition = true;
            }
            for (int i = 0; i < paraSize; i++) {
                if (hasCondition) {
                    sql.append(" AND ");
                }
                sql.append(conditions.get(i).name);
                sql.append(" ").append(conditions.get(i).condition).append(" ");
                sql.append(" ? ");
                hasCondition = true;
            }
        }
        return sql.toString();
    }

    private String getSqlOrderBy() {
        StringBuilder sql = new StringBuilder();
        if (StrKit.notBlank(sort)) {
            sql.append(" ORDER BY ").append(sort);
        }
        return sql.toString();
    }

    public String getFullSql() {
        StringBuilder sql = new StringBuilder();
        sql.append(getSqlSelect()).append(" ");
        sql.append(getSqlExceptSelect());
        return sql.toString();
    }

    public Object[] getQueryParas() {
        return paras.toArray();
    }

    public static class Column {
        public final String name;
        public final String alias;

        public Column(String name, String alias) {
            this.name = name;
            this.alias = alias;
        }
    }

    public static class Condition {
        public final String name;
        public final String condition;

        public Condition(String name, String condition) {
            this.name = name;
            this.condition = condition;
        }
    }
}
