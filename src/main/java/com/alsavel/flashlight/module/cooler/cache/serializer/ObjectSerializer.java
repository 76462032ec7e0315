/*
 * Writes one object through an ObjectOutputStream and reads one back through an ObjectInputStream.
 * Neither method closes the stream it is given, so the caller owns it.
 */
package com.alsavel.flashlight.module.cooler.cache.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Turns a Serializable object into bytes and back with Java object streams.
 */
public class ObjectSerializer {

    public void serialize(OutputStream out, Object obj) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(obj);
        // The wrapper is never closed, so this flush is what pushes its buffered bytes into out.
        oos.flush();
    }

    public Object deserialize(InputStream in) throws IOException, ClassNotFoundException {
        return new ObjectInputStream(in).readObject();
    }
}
