// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Adler32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads M3G files: header, Group (9) and World (22) objects; other object types are
 * skipped and references to them resolve to null. Returns the objects nothing else references.
 */
public class Loader {
    private static final byte[] ID = { (byte) 0xAB, 'J', 'S', 'R', '1', '8', '4', (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A };

    private final Vector objects = new Vector();      // object index i + 1 -> element i (null if not loaded)
    private final Hashtable referenced = new Hashtable();
    private byte[] d;
    private int p;

    private Loader() {}

    public static Object3D[] load(String name) throws IOException {
        // Only a classpath resource is read here, while the real Loader also takes a URI and opens
        // it through the Generic Connection Framework.
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) throw new IOException("resource not found: " + name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return load(out.toByteArray(), 0);
        } finally {
            in.close();
        }
    }

    public static Object3D[] load(byte[] data, int offset) throws IOException {
        if (data == null) throw new NullPointerException();
        try {
            return new Loader().parse(data, offset);
        } catch (RuntimeException e) {
            throw new IOException("invalid M3G data: " + e);
        }
    }

    private Object3D[] parse(byte[] data, int offset) throws IOException {
        d = data;
        p = offset;
        for (int i = 0; i < ID.length; i++)
            if (u8() != (ID[i] & 0xFF)) throw new IOException("not an M3G file");
        while (p < data.length) {
            int start = p, scheme = u8(), total = u32(), uncompressed = u32();
            int bodyEnd = start + total - 4;
            Adler32 adler = new Adler32();
            adler.update(data, start, total - 4);
            p = bodyEnd;
            if ((int) adler.getValue() != u32()) throw new IOException("section checksum mismatch");
            if (scheme == 0) {
                readObjects(data, start + 9, bodyEnd);
            } else if (scheme == 1) {
                byte[] plain = inflate(data, start + 9, bodyEnd - start - 9, uncompressed);
                readObjects(plain, 0, plain.length);
            } else {
                throw new IOException("unknown compression scheme " + scheme);
            }
            d = data;
            p = bodyEnd + 4;
        }
        Vector roots = new Vector();
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            if (o != null && !referenced.containsKey(o)) roots.addElement(o);
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private static byte[] inflate(byte[] src, int off, int len, int size) throws IOException {
        Inflater inf = new Inflater();
        try {
            inf.setInput(src, off, len);
            byte[] out = new byte[size];
            for (int n = 0, k; n < size; n += k)
                if ((k = inf.inflate(out, n, size - n)) == 0) throw new IOException("truncated zlib data");
            return out;
        } catch (DataFormatException e) {
            throw new IOException("bad zlib data: " + e.getMessage());
        } finally {
            inf.end();
        }
    }

    private void readObjects(byte[] data, int from, int end) throws IOException {
        d = data;
        p = from;
        while (p < end) {
            int type = u8(), length = u32(), next = p + length;
            Object3D o = null;
            if (type == 0) {
                if (u8() != 1) throw new IOException("unsupported M3G version");
            } else if (type == 9 || type == 22) {
                o = type == 9 ? new Group() : new World();
                readGroup((Group) o);
                if (type == 22) {
                    Object3D camera = ref(), background = ref();
                    // Camera objects are never built by this stub, so camera is always null and a
                    // loaded World has no active camera, unlike the real Loader, which sets the
                    // one the file names.
                    if (camera instanceof Camera) ((World) o).setActiveCamera((Camera) camera);
                    if (background instanceof Background) ((World) o).setBackground((Background) background);
                }
            }
            if (p > next || next > end) throw new IOException("bad object length");
            p = next;
            objects.addElement(o);
        }
    }

    private void readGroup(Group g) throws IOException {
        // Object3D
        g.setUserID(u32());
        for (int n = u32(); n > 0; n--) {
            Object3D track = ref();
            if (track instanceof AnimationTrack) g.addAnimationTrack((AnimationTrack) track);
        }
        for (int n = u32(); n > 0; n--) {
            // User parameters are skipped, so a loaded object's user object stays empty, whereas
            // the real Loader stores them as a Hashtable of byte arrays keyed by parameter ID.
            u32();                  // parameter ID
            int length = u32();     // parameter value, not kept
            p += length;
        }
        // Transformable
        if (bool()) {
            g.setTranslation(f32(), f32(), f32());
            g.setScale(f32(), f32(), f32());
            g.setOrientation(f32(), f32(), f32(), f32());
        }
        if (bool()) {
            float[] m = new float[16];
            for (int i = 0; i < 16; i++) m[i] = f32();
            Transform t = new Transform();
            t.set(m);
            g.setTransform(t);
        }
        // Node: rendering and picking enable, alpha factor, scope (not kept)
        bool();
        bool();
        u8();
        u32();
        // Alignment is read past and never set on the group, while the real Loader applies it.
        if (bool()) {
            p += 2;         // z and y alignment targets
            ref();
            ref();
        }
        // Group
        for (int n = u32(); n > 0; n--) {
            Object3D child = ref();
            if (child instanceof Node) g.addChild((Node) child);
        }
    }

    private Object3D ref() throws IOException {
        int index = u32();
        if (index == 0) return null;
        if (index < 0 || index > objects.size()) throw new IOException("bad object reference " + index);
        Object3D o = (Object3D) objects.elementAt(index - 1);
        if (o != null) referenced.put(o, o);
        return o;
    }

    private int u8() { return d[p++] & 0xFF; }
    private int u32() { return u8() | u8() << 8 | u8() << 16 | u8() << 24; }
    private float f32() { return Float.intBitsToFloat(u32()); }
    private boolean bool() throws IOException {
        int b = u8();
        if (b > 1) throw new IOException("bad boolean");
        return b == 1;
    }
}
