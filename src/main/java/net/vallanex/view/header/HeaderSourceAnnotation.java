/*
 * Marker annotation that the compiler discards; it never reaches class files.
 */
package net.vallanex.view.header;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HeaderSourceAnnotation {
}
