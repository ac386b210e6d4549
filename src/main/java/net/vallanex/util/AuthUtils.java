/*
 * Decides whether a class may be opened: a class annotated with TypeMarker needs a logged-in user,
 * and any other class is allowed.
 */
package net.vallanex.util;

import java.lang.annotation.Annotation;

import net.vallanex.annotation.TypeMarker;
import net.vallanex.application.App;

public class AuthUtils {
    public static boolean canAccess(Class clazz) {
        boolean canAccess = true;
        if (hasLoginRequired(clazz)) {
            if (!App.getInstance().isLoggedIn()) {
                canAccess = false;
            }
        }
        return canAccess;
    }

    public static boolean hasLoginRequired(Class activityClass) {
        // A null class counts as needing no login, so canAccess returns true for it.
        if (activityClass == null) {
            return false;
        }
        Annotation[] annotations = activityClass.getAnnotations();
        for (Annotation ant : annotations) {
            if (ant instanceof TypeMarker) {
                return true;
            }
        }
        return false;
    }

}
