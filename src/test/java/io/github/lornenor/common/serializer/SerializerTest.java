/*
 * Checks the Serializer facade: round trips for every SerializeType, replacing the serializer
 * registered for a type, and the exceptions raised on bad input. Each is tested both by naming a
 * type and by passing a serializer instance directly.
 */
package io.github.lornenor.common.serializer;

import io.github.lornenor.common.serializer.core.JSONSerializer;
import io.github.lornenor.common.serializer.enums.SerializeType;
import io.github.lornenor.common.serializer.exception.DeserializeException;
import io.github.lornenor.common.serializer.exception.SerializeException;
import io.github.lornenor.common.serializer.impl.AbstractJSONSerializer;
import io.github.lornenor.common.serializer.impl.HessianSerializer;
import io.github.lornenor.common.serializer.impl.JdkSerializer;
import io.github.lornenor.common.utils.GsonUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

public class SerializerTest {

    /**
     * Implements Serializable, which the JDK round trip needs.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        String name;
        int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    /**
     * A caller's JSON serializer on GsonUtils.
     */
    static class GsonSerializer extends AbstractJSONSerializer {
        @Override
        public String objectToJson(Object obj) {
            // Delegates both directions to GsonUtils.
            return GsonUtils.toJson(obj);
        }

        @Override
        public <T> T jsonToObject(String json, Class<T> clazz) {
            return GsonUtils.fromJson(json, clazz);
        }

        @Override
        public SerializeType getType() {
            return SerializeType.JSON;
        }
    }

    private static void assertItem(Item item) {
        assertEquals("apple", item.name);
        assertEquals(3, item.count);
    }

    @Test
    public void roundTripsThroughEachType() {
        // Every value of SerializeType must round-trip the same Item.
        for (SerializeType type : SerializeType.values()) {
            byte[] bytes = Serializer.serialize(new Item("apple", 3), type);
            assertItem(Serializer.deserialize(bytes, type, Item.class));
        }
        // The untyped overload returns Object, so the caller casts.
        Item item = (Item) Serializer.deserialize(Serializer.serialize(new Item("apple", 3), SerializeType.JDK), SerializeType.JDK);
        assertItem(item);
        // JSON is UTF-8 whatever the platform charset.
        byte[] utf8 = "\"\u00e9\"".getBytes(StandardCharsets.UTF_8);
        // Non-ASCII text exposes the encoding: the JSON output must equal the UTF-8 bytes.
        assertArrayEquals(utf8, Serializer.serialize("\u00e9", SerializeType.JSON));
        assertEquals("\u00e9", Serializer.deserialize(utf8, SerializeType.JSON, String.class));
    }

    @Test
    public void registerSerializerReplacesTheTypesSerializer() {
        GsonSerializer gson = new GsonSerializer();
        // Replaces the JSON serializer in the facade's shared registry.
        Serializer.registerSerializer(SerializeType.JSON, gson);
        try {
            assertSame(gson, Serializer.getSerializer(SerializeType.JSON));
        } finally {
            // Restores a JSONSerializer afterwards so that other tests do not run against the Gson
            // one.
            Serializer.registerSerializer(SerializeType.JSON, new JSONSerializer());
        }
    }

    @Test
    public void facadeErrors() {
        // A null type is rejected before any serializing.
        assertThrows(IllegalArgumentException.class, () -> Serializer.serialize("x", (SerializeType) null));
        // A plain Object is not Serializable, so JDK serialization fails.
        assertThrows(SerializeException.class, () -> Serializer.serialize(new Object(), SerializeType.JDK));
        // Three arbitrary bytes are not a valid JDK stream.
        assertThrows(DeserializeException.class, () -> Serializer.deserialize(new byte[]{1, 2, 3}, SerializeType.JDK));
    }

    @Test
    public void implSerializersWorkThroughTheFacade() {
        JdkSerializer jdk = new JdkSerializer();
        HessianSerializer hessian = new HessianSerializer();
        GsonSerializer gson = new GsonSerializer();
        // The facade also accepts serializer instances instead of a type.
        assertItem(Serializer.deserialize(Serializer.serialize(new Item("apple", 3), jdk), jdk, Item.class));
        // Hessian is read through the untyped overload and cast.
        assertItem((Item) Serializer.deserialize(Serializer.serialize(new Item("apple", 3), hessian), hessian));
        assertItem(Serializer.deserialize(Serializer.serialize(new Item("apple", 3), gson), gson, Item.class));

        // The failure is the same whether a type or a JDK instance is given.
        assertThrows(SerializeException.class, () -> Serializer.serialize(new Object(), jdk));
        // Malformed JSON surfaces as DeserializeException.
        assertThrows(DeserializeException.class,
                () -> Serializer.deserialize("{not json".getBytes(StandardCharsets.UTF_8), gson, Item.class));
    }
}
