/*
 * Converts Serializable objects to bytes and back with Java's built-in object streams. serialize
 * rejects unsuitable input before opening any stream. Both methods close their streams with
 * try-with-resources and wrap failures in the serializer exceptions, and on read a missing class
 * is reported apart from I/O errors.
 */
package io.github.lornenor.common.serializer.impl;

import io.github.lornenor.common.serializer.core.ISerializer;
import io.github.lornenor.common.serializer.enums.SerializeType;
import io.github.lornenor.common.serializer.exception.DeserializeException;
import io.github.lornenor.common.serializer.exception.SerializeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class JdkSerializer implements ISerializer {

    @Override
    public byte[] serialize(Object obj) {
        // instanceof is false for null, so a null argument is rejected here too.
        if (!(obj instanceof Serializable)) throw new SerializeException("要序列化的对象必须实现Serializable接口");
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(baos)
        ) {
            oos.writeObject(obj);
            // Flushing pushes the object stream's buffered block data into baos before the array
            // is copied.
            oos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            // JDK序列化可能失败的场景：对象不可序列化、IO错误等
            throw new SerializeException("JDK序列化失败", e);
        }
    }

    @Override
    public Object deserialize(byte[] bytes) {
        // The ObjectInputStream constructor reads the stream header, so an empty or non-JDK array
        // fails here with an IOException.
        try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
             ObjectInputStream ois = new ObjectInputStream(bais)
        ) {
            return ois.readObject();
        } catch (IOException e) {
            // IO异常：读取字节数组时的各种错误
            throw new DeserializeException("JDK反序列化IO异常", e);
        } catch (ClassNotFoundException e) {
            // 类找不到：序列化的类在JVM中不存在
            throw new DeserializeException("JDK反序列化找不到对应的类", e);
        }
    }

    @Override
    public SerializeType getType() {
        // Reports the JDK format so callers can tell which serializer produced the bytes.
        return SerializeType.JDK;
    }
}
