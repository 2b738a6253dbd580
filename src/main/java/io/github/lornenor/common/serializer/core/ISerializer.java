/*
 * Contract for turning objects into bytes and back, with each implementation reporting which
 * serialization type it provides.
 */
package io.github.lornenor.common.serializer.core;

import io.github.lornenor.common.serializer.enums.SerializeType;

/**
 * 序列化器
 *
 */
public interface ISerializer {

    /**
     * 序列化对象
     *
     * @param obj 序列化对象
     * @return 字节数组
     */
    byte[] serialize(Object obj);

    /**
     * 反序列化对象
     *
     * @param bytes 字节数组
     * @return 具体对象
     */
    Object deserialize(byte[] bytes);

    /**
     * 反序列化对象
     *
     * @param bytes 字节数组
     * @param clazz 序列化类
     * @param <T>   返回的具体对象
     * @return 具体对象
     */
    @SuppressWarnings("unchecked")
    default <T> T deserialize(byte[] bytes, Class<T> clazz) {
        // The class is ignored and the cast is unchecked, so a wrong type only fails later, at the
        // caller's assignment.
        return (T) deserialize(bytes);
    }

    /**
     * 获取序列化方式
     *
     * @return 序列化方式
     */
    SerializeType getType();
}
