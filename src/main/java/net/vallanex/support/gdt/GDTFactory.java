/*
 * Creates an ad item of the given class through its no-arg constructor and stores the position id
 * on it. If the class cannot be instantiated, the stack trace is printed and null is returned.
 */
package net.vallanex.support.gdt;

public class GDTFactory {

    public static <T extends GDT> GDT instanceGDT(String posId, Class<T> clazz){
        GDT gdt = null;
        try {
            gdt = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (gdt != null) {
            gdt.setPosId(posId);
        }
        return gdt;
    }

}
