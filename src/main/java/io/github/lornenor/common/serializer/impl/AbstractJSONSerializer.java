/*
 * Implements the byte-level serializer contract for JSON by converting between UTF-8 bytes and
 * JSON text. Subclasses supply the mapping between text and objects. Any exception from a subclass
 * or from the conversion is rethrown, wrapped as SerializeException or DeserializeException.
 */
package io.github.lornenor.common.serializer.impl;

import io.github.lornenor.common.serializer.core.ISerializer;
import io.github.lornenor.common.serializer.exception.DeserializeException;
import io.github.lornenor.common.serializer.exception.SerializeException;

import java.nio.charset.StandardCharsets;

public abstract class AbstractJSONSerializer implements ISerializer {

    @Override
    public byte[] serialize(Object obj) {
        try {
            String json = objectToJson(obj);
            return json.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SerializeException("JSON 序列化失败", e);
        }
    }

    @Override
    public Object deserialize(byte[] bytes) {
        try {
            String json = new String(bytes, StandardCharsets.UTF_8);
            // With no target type, the text is mapped to Object.class, so the concrete type
            // returned is whatever the subclass produces for that.
            return jsonToObject(json, Object.class);
        } catch (Exception e) {
            throw new DeserializeException("JSON 反序列化失败", e);
        }
    }

    @Override
    public <T> T deserialize(byte[] bytes, Class<T> clazz) {
        try {
            String json = new String(bytes, StandardCharsets.UTF_8);
            return jsonToObject(json, clazz);
        } catch (Exception e) {
            throw new DeserializeException("JSON 反序列化失败: " + clazz.getName(), e);
        }
    }

    /**
     * Subclasses must also supply getType, which this class leaves unimplemented.
     */
    public abstract String objectToJson(Object obj);

    public abstract <T> T jsonToObject(String json, Class<T> clazz);


}
