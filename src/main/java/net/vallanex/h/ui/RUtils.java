/*
 * Finds generated resource ids by field name through reflection on R.color, R.drawable and
 * R.string. If the lookup fails, for example because no field has that name, the error is logged
 * and the given default comes back; the one-argument forms use 0.
 */
package net.vallanex.h.ui;

import java.lang.reflect.Field;

import net.vallanex.R;
import net.vallanex.util.Logger;

public class RUtils {
    public static int getColor(String name) {
        return getColor(name, 0);
    }

    public static int getDrawable(String name) {
        return getDrawable(name, 0);
    }

    public static int getString(String name) {
        return getString(name, 0);
    }

    public static int getColor(String name, int def) {
        int ret = def;
        try {
            Class mC = R.color.class;
            Field mField = mC.getField(name);
            // The null receiver works because resource ids are static fields.
            ret = mField.getInt(null);
        } catch (Exception e) {
            Logger.logError("RUtils", e.getMessage(), e);
        }
        return ret;
    }

    public static int getDrawable(String name, int def) {
        int ret = def;
        try {
            Class mC = R.drawable.class;
            Field mField = mC.getField(name);
            ret = mField.getInt(null);
        } catch (Exception e) {
            Logger.logError("RUtils", e.getMessage(), e);
        }
        return ret;
    }

    public static int getString(String name, int def) {
        int ret = def;
        try {
            Class mC = R.string.class;
            Field mField = mC.getField(name);
            ret = mField.getInt(null);
        } catch (Exception e) {
            Logger.logError("RUtils", e.getMessage(), e);
        }
        return ret;
    }
}
