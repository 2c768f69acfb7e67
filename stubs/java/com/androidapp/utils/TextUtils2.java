// Stand-in for the helper library's TextUtils2: the text form of a bean for logs.
package com.androidapp.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class TextUtils2 {

    /**
     * "ClassName[field=value, ...]" over the object's own instance fields; "null" for null.
     */
    public static String objectToString(Object object) {
        if (object == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder(object.getClass().getSimpleName()).append('[');
        String separator = "";
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                text.append(separator).append(field.getName()).append('=').append(field.get(object));
            } catch (IllegalAccessException e) {
                text.append(separator).append(field.getName()).append("=?");
            }
            separator = ", ";
        }
        return text.append(']').toString();
    }
}
