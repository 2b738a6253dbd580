/*
 * Routes serialize and deserialize calls to an ISerializer chosen by SerializeType, looked up in a
 * static map preloaded with the JDK, Hessian and JSON implementations. Each type-based overload
 * resolves its serializer through getSerializer, then forwards to the matching overload that takes
 * an ISerializer. A caller can also pass its own serializer straight to those overloads.
 * registerSerializer overwrites the map entry for a type, which changes every later type-based
 * call.
 */
package io.github.lornenor.common.serializer;

import io.github.lornenor.common.serializer.core.HessianSerializer;
import io.github.lornenor.common.serializer.core.ISerializer;
import io.github.lornenor.common.serializer.core.JDKSerializer;
import io.github.lornenor.common.serializer.core.JSONSerializer;
import io.github.lornenor.common.serializer.enums.SerializeType;

import java.util.HashMap;
import java.util.Map;

/**
 * 序列化
 *
 */
public class Serializer {

    /**
     * Holds one instance per type, and that instance is shared by every caller, so a serializer is
     * reused rather than created per call.
     */
    private static final Map<SerializeType, ISerializer> DEFAULT_SERIALIZER_MAP = new HashMap<>();

    static {
        DEFAULT_SERIALIZER_MAP.put(SerializeType.JDK, new JDKSerializer());
        DEFAULT_SERIALIZER_MAP.put(SerializeType.HESSIAN, new HessianSerializer());
        DEFAULT_SERIALIZER_MAP.put(SerializeType.JSON, new JSONSerializer());
    }

    /**
     * Private constructor, so all access goes through the static methods.
     */
    private Serializer() { }

    /**
     * 序列化对象
     *
     * @param obj           序列化对象
     * @param serializeType 序列化方式
     * @return 字节数组
     */
    public static byte[] serialize(Object obj, SerializeType serializeType) {
        return serialize(obj, getSerializer(serializeType));
    }

    /**
     * 序列化对象
     *
     * @param obj        序列化对象
     * @param serializer 序列化器
     * @return 字节数组
     */
    public static byte[] serialize(Object obj, ISerializer serializer) {
        return serializer.serialize(obj);
    }

    /**
     * 反序列化对象
     *
     * @param bytes         字节数组
     * @param serializeType 序列化类型
     * @return 具体对象
     */
    public static Object deserialize(byte[] bytes, SerializeType serializeType) {
        return deserialize(bytes, getSerializer(serializeType));
    }

    /**
     * 反序列化对象
     *
     * @param bytes      字节数组
     * @param serializer 序列化器
     * @return 具体对象
     */
    public static Object deserialize(byte[] bytes, ISerializer serializer) {
        return serializer.deserialize(bytes);
    }

    /**
     * 反序列化对象
     *
     * @param bytes         字节数组
     * @param serializeType 序列化类型
     * @param clazz         序列化类
     * @param <T>           返回的具体对象
     * @return 具体对象
     */
    public static <T> T deserialize(byte[] bytes, SerializeType serializeType, Class<T> clazz) {
        // The class argument lets a serializer that supports it, such as the Gson-based one, build
        // the requested type instead of a generic object.
        return deserialize(bytes, getSerializer(serializeType), clazz);
    }

    /**
     * 反序列化对象
     *
     * @param bytes      字节数组
     * @param serializer 序列化器
     * @param clazz      序列化类
     * @param <T>        返回的具体对象
     * @return 具体对象
     */
    public static <T> T deserialize(byte[] bytes, ISerializer serializer, Class<T> clazz) {
        return serializer.deserialize(bytes, clazz);
    }

    /**
     * 注册自定义序列化方式
     *
     * @param serializeType 注册的序列化方式
     * @param serializer    序列化方式
     */
    public static void registerSerializer(SerializeType serializeType, ISerializer serializer) {
        // Replaces any existing mapping: registering JSON with a custom serializer replaces the
        // Gson default for all later lookups.
        DEFAULT_SERIALIZER_MAP.put(serializeType, serializer);
    }

    /**
     * 获取序列化器
     *
     * @param serializeType 序列化类型
     * @return 序列化器
     */
    public static ISerializer getSerializer(SerializeType serializeType) {
        ISerializer serializer = DEFAULT_SERIALIZER_MAP.get(serializeType);
        // A type with no entry, including null, fails here with IllegalArgumentException rather
        // than a NullPointerException at the delegate call.
        if (serializer == null) {
            throw new IllegalArgumentException("Unsupported serialize type: " + serializeType);
        }
        return serializer;
    }
}
