/*
 * Base class whose toString uses reflection to print the runtime class's simple name and each
 * public instance field as name=value.
 */
package com.alipay.aliusergw.core.model.comm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Models print as their class name and public fields. */
public class ToString {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        // getFields also returns public fields that are inherited. The JVM fixes no order for
        // them, so the printed field order may vary.
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // A comma follows each pair, so a class X with a field a=1 prints "X{a=1,}".
                sb.append(field.getName()).append('=').append(field.get(this)).append(',');
            } catch (IllegalAccessException e) {
                // public fields only
            }
        }
        return sb.append('}').toString();
    }
}
