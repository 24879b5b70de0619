/*
 * Parses JSON with Gson into one object or a list of a class supplied at runtime. The two
 * ParameterizedType classes build the generic Type that Gson needs, because a Class object alone
 * cannot express List<T>. Parse failures give an empty list or null instead of throwing.
 */
package com.studio.weather.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    /**
     * Describes List<elementClass> with no owner type, so Gson builds a list whose items are
     * elementClass instances.
     */
    public static class ListParameterizedType<T> implements ParameterizedType {
        private Class<?> elementClass;

        public ListParameterizedType(Class<T> elementClass) {
            this.elementClass = elementClass;
        }

        public Type[] getActualTypeArguments() {
            return new Type[]{elementClass};
        }

        public Type getRawType() {
            return List.class;
        }

        public Type getOwnerType() {
            return null;
        }
    }


    /**
     * Reports elementClass both as the raw type and as its single type argument.
     */
    public static class ClassParameterizedType<T> implements ParameterizedType {
        private Class<T> elementClass;

        public ClassParameterizedType(Class<T> elementClass) {
            this.elementClass = elementClass;
        }

        public Type[] getActualTypeArguments() {
            return new Type[]{elementClass};
        }

        public Type getRawType() {
            return elementClass;
        }

        public Type getOwnerType() {
            return null;
        }
    }


    public static <T> List<T> fromJsonList(String json, Class<T> t) {
        try {
            List<T> list = new Gson().fromJson(json, new ListParameterizedType<>(t));
            // Gson returns null for empty input or for the literal "null". That case becomes an
            // empty list, the same as a syntax error.
            if (list == null) {
                return new ArrayList<>();
            }
            return list;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /**
     * A null string returns null at once. Any other failure is printed and also returns null.
     */
    public static <T> T fromJson(String data, Class<T> t) {
        if (data == null) {
            return null;
        }
        try {
            return new Gson().fromJson(data, new ClassParameterizedType<>(t));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
