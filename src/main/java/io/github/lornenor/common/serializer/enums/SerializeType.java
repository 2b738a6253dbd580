package io.github.lornenor.common.serializer.enums;

/**
 * 序列化方式
 *
 */
public enum SerializeType {
    /**
     * JDK 序列化，数据对象需实现 Serializable
     */
    JDK,
    /**
     * JSON 序列化，基于 Gson
     */
    JSON,
    /**
     * hessian 序列化
     */
    HESSIAN,
}
