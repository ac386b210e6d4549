/*
 * Member-less marker annotation whose SOURCE retention keeps it out of class files.
 */
package net.vallanex.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarker {
}
