// Stand-in for the helper library's TextUtils2: reads a stream as UTF-8 text; the text form of a bean for logs.
package com.androidapp.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class TextUtils2 {

    public static String streamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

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
