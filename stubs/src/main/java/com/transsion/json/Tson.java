/*
 * Stand-in for the maker's JSON library (com.transsion.json), handed on to Gson: fields by name,
 * or by the TserializedName given; transient and static fields are left out.
 */
package com.transsion.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.transsion.json.annotations.TserializedName;

import java.lang.reflect.Field;

public class Tson {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            TserializedName name = field.getAnnotation(TserializedName.class);
            return name != null && !name.name().isEmpty() ? name.name() : field.getName();
        }
    }).create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
