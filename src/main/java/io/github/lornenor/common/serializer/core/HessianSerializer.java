/*
 * Encodes objects to Hessian 2 bytes and back, using in-memory streams on both sides. An
 * IOException is rethrown as the project's unchecked SerializeException or DeserializeException,
 * so callers need no checked handling.
 */
package io.github.lornenor.common.serializer.core;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;

import io.github.lornenor.common.serializer.enums.SerializeType;
import io.github.lornenor.common.serializer.exception.DeserializeException;
import io.github.lornenor.common.serializer.exception.SerializeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * hessian 序列化
 *
 */
public class HessianSerializer implements ISerializer {

    @Override
    public byte[] serialize(Object obj) {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            /* 此处使用 Hessian2Output 序列化 */
            AbstractHessianOutput output = new Hessian2Output(outputStream);
            output.writeObject(obj);
            // Hessian2Output keeps its own buffer, so it must be flushed before the array is
            // copied. Otherwise the copy could miss trailing bytes.
            output.flush();
            byte[] byteArray = outputStream.toByteArray();
            // Closes only the Hessian writer after the copy is taken; try-with-resources closes
            // the byte stream.
            output.close();
            return byteArray;
        } catch (IOException e) {
            throw new SerializeException(e);
        }
    }

    @Override
    public Object deserialize(byte[] bytes) {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes)) {
            /* 此处使用 Hessian2Input 反序列化 */
            AbstractHessianInput input = new Hessian2Input(inputStream);
            Object obj = input.readObject();
            input.close();
            return obj;
        } catch (IOException e) {
            throw new DeserializeException(e);
        }
    }

    @Override
    public SerializeType getType() {
        return SerializeType.HESSIAN;
    }
}
