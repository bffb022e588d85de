/*
 * Builds a fresh Gson for each call. It registers the adapters named by TypeAdapterBinding on the
 * fields of the class and its superclasses. An adapter is registered for the field's whole generic
 * type, so it applies to every value of that type in the conversion, not only to that field.
 */
package com.lorvidex.internal;

import java.lang.reflect.Field;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Converts between JSON and objects with Gson, using the JsonTypeAdapter that a
 * TypeAdapterBinding names for the type of each annotated field of the converted class.
 */
public class JsonConverter {

    public <T> T convert(String json, Class<T> type) {
        // Same as fromJson.
        return fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gsonFor(type).fromJson(json, type);
    }

    public String toJson(Object value) {
        // The adapters are chosen from the runtime class, so value must not be null.
        return gsonFor(value.getClass()).toJson(value);
    }

    private Gson gsonFor(Class<?> type) {
        GsonBuilder builder = new GsonBuilder();
        // The walk goes from the class up to Object, so inherited annotated fields count too.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                TypeAdapterBinding binding = field.getAnnotation(TypeAdapterBinding.class);
                if (binding != null) {
                    try {
                        // The adapter class needs a no-argument constructor; reflective failures
                        // become an IllegalArgumentException.
                        builder.registerTypeAdapter(field.getGenericType(), binding.adapter().getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException(binding.adapter() + " can't be created", e);
                    }
                }
            }
        }
        return builder.create();
    }
}
