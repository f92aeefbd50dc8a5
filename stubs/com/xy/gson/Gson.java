// Stand-in for the com.xy.gson JSON library, built over com.google.gson: converts between JSON and objects, honouring com.xy.gson.annotations.SerializedName.
package com.xy.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.xy.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class Gson {
    private final com.google.gson.Gson gson;

    public Gson() {
        gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field f) {
                SerializedName name = f.getAnnotation(SerializedName.class);
                return name != null ? name.value() : f.getName();
            }
        }).create();
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
