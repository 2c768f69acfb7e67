/*
 * Base for server reply wrappers. It holds the return code and message that every subclass
 * reports, and offers getSimpleTypeName for their toString logging.
 */
package com.evdalix.caac.bean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public class BaseBean {

    private String returnCode;
    private String returnMsg ;
    public BaseBean() {
    }

    public BaseBean(String returnCode, String returnMsg) {
        super();
        this.returnCode = returnCode;
        this.returnMsg = returnMsg;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }


    /**
     * Builds a short readable type name recursively. Null gives "null", a Class gives its simple
     * name, a parameterized type gives its raw name with arguments joined by commas without
     * spaces, any wildcard gives "?", and other types give their toString. Example: Map<String, ?
     * extends Number> yields "Map<String,?>". The shown subclasses pass a Class from
     * Field.getType(), so they get only "List" or the payload class name.
     */
    public String getSimpleTypeName(Type type) {
        String typeName = null;
        if (type == null) {
            typeName = "null";
        } else if (type instanceof Class) {
            typeName = ((Class<?>) type).getSimpleName();
        } else if (type instanceof ParameterizedType) {
            ParameterizedType parType = (ParameterizedType) type;
            StringBuilder sb = new StringBuilder(getSimpleTypeName(parType.getRawType()));
            sb.append('<');
            boolean isFirst = true;
            for (Type t : parType.getActualTypeArguments()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(',');
                }
                sb.append(getSimpleTypeName(t));
            }
            typeName = sb.append('>').toString();
        } else if (type instanceof WildcardType) {
            typeName = "?";
        } else {
            typeName = type.toString();
        }
        return typeName;
    }
}
