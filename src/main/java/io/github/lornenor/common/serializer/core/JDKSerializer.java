/*
 * Uses Java's built-in object serialization, so every object in the graph must implement
 * Serializable. IOException and ClassNotFoundException are wrapped in unchecked exceptions.
 */
package io.github.lornenor.common.serializer.core;

import io.github.lornenor.common.serializer.enums.SerializeType;
import io.github.lornenor.common.serializer.exception.DeserializeException;
import io.github.lornenor.common.serializer.exception.SerializeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * JDK 序列化，数据对象需实现 Serializable 才能被序列化
 *
 */
public class JDKSerializer implements ISerializer {

    @Override
    public byte[] serialize(Object obj) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream)) {
            objectOutputStream.writeObject(obj);
            // ObjectOutputStream buffers block data, so without this flush the copied array could
            // be truncated; close runs only after the result is taken.
            objectOutputStream.flush();
            return outputStream.toByteArray();
        } catch (IOException e) {
            throw new SerializeException(e);
        }
    }

    @Override
    public Object deserialize(byte[] bytes) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        // Constructing ObjectInputStream reads and checks the stream header immediately, so an
        // empty or non-JDK array fails here with an IOException, which is wrapped in
        // DeserializeException.
        try (ObjectInputStream objectInputStream = new ObjectInputStream(inputStream)) {
            return objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new DeserializeException(e);
        }
    }

    @Override
    public SerializeType getType() {
        return SerializeType.JDK;
    }
}
