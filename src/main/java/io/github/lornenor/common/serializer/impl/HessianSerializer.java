/*
 * Serializes objects into an in-memory byte array in the Hessian 2 binary format and reads them
 * back. Each method wraps the byte stream in a Hessian output or input and closes that wrapper in
 * a finally block, swallowing any close error. The outer try-with-resources then closes the byte
 * stream. Any other IOException is rethrown as SerializeException or DeserializeException.
 */
package io.github.lornenor.common.serializer.impl;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;

import io.github.lornenor.common.serializer.core.ISerializer;
import io.github.lornenor.common.serializer.enums.SerializeType;
import io.github.lornenor.common.serializer.exception.DeserializeException;
import io.github.lornenor.common.serializer.exception.SerializeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HessianSerializer implements ISerializer {

    @Override
    public byte[] serialize(Object obj) {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            AbstractHessianOutput output = new Hessian2Output(byteArrayOutputStream);
            try {
                output.writeObject(obj);
                // Flushing pushes the bytes that Hessian2Output still holds in its buffer into the
                // array stream; without it the returned array could be incomplete.
                output.flush();
                // The array is taken before the finally block runs, so closing the Hessian output
                // cannot change the result.
                return byteArrayOutputStream.toByteArray();
            } finally {
                // errors while closing the Hessian output are ignored
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException e) {
            throw new SerializeException(e);
        }
    }

    @Override
    public Object deserialize(byte[] bytes) {
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes)) {
            AbstractHessianInput input = new Hessian2Input(byteArrayInputStream);
            try {
                // Reads a single object from the start of the array; the stream is closed whether
                // reading succeeds or throws.
                return input.readObject();
            } finally {
                // errors while closing the Hessian input are ignored
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException e) {
            throw new DeserializeException(e);
        }
    }

    @Override
    public SerializeType getType() {
        // Reports the Hessian format so callers can tell which serializer produced the bytes.
        return SerializeType.HESSIAN;
    }
}
