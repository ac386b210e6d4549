/*
 * Lets a type turn itself into a value of type T through convert.
 */
package net.vallanex.support;

public interface Convertible<T> {
    T convert();
}
