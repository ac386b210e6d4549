package net.vallanex.entity;

import com.orm.SugarRecord;
import com.orm.util.NamingHelper;
import com.orm.util.ReflectionUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.util.Logger;

/**
 * Base for stored entities. It adds an update that writes only the non-null number and string
 * fields of the row with this id.
 */
public class BaseEntity extends SugarRecord implements Serializable {
    /**
     * Values for string state flags: "1" means valid and "0" means invalid.
     */
    public static String STATE_VALID = "1";
    public static String STATE_INVALID = "0";

    /**
     * Builds one UPDATE in which each non-null number or string column adds "name = value,"; other
     * types are left out, so their stored values stay. The trailing comma is
     * cut before the WHERE. If StringUtils.isNotBlank rejects the table name, an empty string is returned.
     */
    private String createUpdateSql(String tableName, List<Field> columns) throws IllegalAccessException {
        StringBuilder sql = new StringBuilder();
        if (StringUtils.isNotBlank(tableName)) {
            sql.append("update " + tableName + " set ");
            for (Field column : columns) {
                if (column.get(this) != null && getSqlValue(column) != null) {
                    sql.append(NamingHelper.toSQLName(column) + " = " + getSqlValue(column) + ",");
                }
            }
            sql = new StringBuilder(sql.substring(0, sql.length() - 1));
            sql.append(" where ID = " + getId());
        }
        return sql.toString();
    }

    private String getSqlValue(Field column) throws IllegalAccessException {
        String result = null;
        column.setAccessible(true);
        Object fieldvalue = column.get(this);
        if (fieldvalue != null) {
            // Only numbers and strings produce a literal; every other type yields null.
            if (fieldvalue instanceof Number) {
                result = fieldvalue.toString();
            } else if (fieldvalue instanceof String) {
                // Single quotes are stripped rather than escaped, so the stored text loses them.
                result = "'" + fieldvalue.toString().replaceAll("'", "") + "'";
            }
        }
        return result;
    }

    /**
     * An id means the row already exists and is updated in place; otherwise a new row is inserted.
     */
    public void saveOrUpdate() {
        if (getId() != null) {
            updateById();
        } else {
            save();
        }
    }

    /**
     * Always returns 0. Without an id nothing is done, and access errors are logged rather than
     * thrown.
     */
    public long updateById() {
        if (getId() != null) {
            List<Field> columns = ReflectionUtil.getTableFields(getClass());
            try {
                String updateSql = createUpdateSql(NamingHelper.toSQLName(getClass()), columns);
                executeQuery(updateSql);
            } catch (IllegalAccessException e) {
                Logger.logError(this.getClass().getSimpleName(), e.getMessage(), e, new Object[0]);
            }
        }
        return 0;
    }
}
