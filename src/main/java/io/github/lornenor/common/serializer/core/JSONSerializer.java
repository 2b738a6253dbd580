/*
 * Converts objects to UTF-8 JSON text and parses them back, using one shared Gson instance.
 */
package io.github.lornenor.common.serializer.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.github.lornenor.common.serializer.enums.SerializeType;

import java.nio.charset.StandardCharsets;

/**
 * JSON 序列化，基于 Gson
 *
 */
public class JSONSerializer implements ISerializer {

    private static final Gson GSON = new GsonBuilder().create();

    @Override
    public byte[] serialize(Object obj) {
        return GSON.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Object deserialize(byte[] bytes) {
        // With no target class, Gson yields generic values: objects become maps, arrays become
        // lists and numbers become doubles.
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Object.class);
    }

    @Override
    public <T> T deserialize(byte[] bytes, Class<T> clazz) {
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), clazz);
    }

    @Override
    public SerializeType getType() {
        return SerializeType.JSON;
    }
}
