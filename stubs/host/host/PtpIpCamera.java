/*
 * Unlike a camera, everything here lives in memory and answers at once. Each connection's thread
 * runs its operation under the camera object's lock. Images and live view frames are generated
 * JPEGs of flat colours. Captures and deletions take effect before the response is written. Every
 * event goes to every connection that has an event channel, not only to the one whose request
 * caused it.
 */
package host;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stands in for a camera: a PTP/IP responder on 127.0.0.1, for the tests and the console. It is
 * not a camera's firmware; it keeps its own state (properties, one card with its objects, live
 * view and movie recording, bursts and interval shoots, pairings) and computes every answer from
 * the request and that state.
 * Port: the system property {@code zconsole.camera.port}, 15740 by default (0 picks a free one).
 *
 * An initiator whose GUID is not paired sees a reduced operation set: it reads the pairing code
 * (0x952B) that the console or test set with {@link #setPairingCode}, and ConfirmPairing (0x935A)
 * pairs it. A NikonMaster initiator (a group's link) is admitted as a camera in a group admits it.
 */
public final class PtpIpCamera implements Closeable {
    public static final String PORT_PROPERTY = "zconsole.camera.port";
    public static final int STORAGE_ID = 0x00010001;
    /** The model, as the device info and the settings file (8 characters at most there) name it. */
    public static final String MODEL = "Stand-in";

    static final int OK = 0x2001, GENERAL_ERROR = 0x2002, SESSION_NOT_OPEN = 0x2003, NOT_SUPPORTED = 0x2005,
            INVALID_STORAGE = 0x2008, INVALID_HANDLE = 0x2009, PROP_NOT_SUPPORTED = 0x200A,
            WRITE_PROTECTED = 0x200D, ACCESS_DENIED = 0x200F, NO_THUMBNAIL = 0x2010, DEVICE_BUSY = 0x2019,
            CAPTURE_TERMINATED = 0x2018, INVALID_PROP_VALUE = 0x201C, INVALID_PARAMETER = 0x201D,
            SESSION_ALREADY_OPEN = 0x201E, NOT_IN_LIVE_VIEW = 0xA00B;
    static final int OBJECT_ADDED = 0x4002, OBJECT_REMOVED = 0x4003, PROP_CHANGED = 0x4006, CAPTURE_COMPLETE = 0x400D;
    static final int FORMAT_JPEG = 0x3801, FORMAT_MOV = 0x300D;
    static final int TYPE_INT8 = 1, TYPE_UINT8 = 2, TYPE_INT16 = 3, TYPE_UINT16 = 4, TYPE_INT32 = 5, TYPE_UINT32 = 6, TYPE_AUINT8 = 0x4002, TYPE_STR = 0xFFFF;

    /** The operations of a paired initiator. */
    static final int[] OPERATIONS = {0x1001, 0x1002, 0x1003, 0x1004, 0x1005, 0x1006, 0x1007, 0x1008, 0x1009, 0x100A,
            0x100B, 0x100E, 0x100F, 0x1012, 0x1014, 0x1015, 0x1016, 0x101B, 0x90C0, 0x90C3, 0x90C8, 0x90CA, 0x9201,
            0x9202, 0x9203, 0x9207, 0x9209, 0x920A, 0x920B, 0x920F, 0x9412, 0x9413, 0x9421, 0x9428, 0x9431, 0x9434,
            0x9439, 0x943A, 0x943B, 0x943C, 0x943D, 0x943E, 0x943F, 0x9445, 0x9446, 0x9447, 0x9523, 0x952A, 0x9804,
            0x920C, 0x9205, 0x90C1, 0x9206, 0x9424, 0x9425, 0x9464, 0x90C2, 0x946D, 0x946E, 0x9803};
    /** The operations an unpaired initiator sees: enough to open a session and pair. */
    static final int[] PAIRING_OPERATIONS = {0x1001, 0x1002, 0x1003, 0x952B, 0x935A};

    /** One device property: its type, whether it can be set, its form and its values. */
    static final class Property {
        final int code, type;
        final boolean settable;
        final Object defaultValue;
        Object value;
        final long[] range;
        final long[] enumeration;

        Property(int code, int type, boolean settable, Object value, long[] range, long[] enumeration) {
            this.code = code;
            this.type = type;
            this.settable = settable;
            this.defaultValue = value;
            this.value = value;
            this.range = range;
            this.enumeration = enumeration;
        }

        boolean accepts(Object candidate) {
            if (type == TYPE_STR) {
                return candidate instanceof String;
            }
            if (type == TYPE_AUINT8) {
                return ((List<?>) candidate).size() == ((List<?>) defaultValue).size();
            }
            long v = (Long) candidate;
            if (range != null) {
                return v >= range[0] && v <= range[1] && (v - range[0]) % range[2] == 0;
            }
            if (enumeration != null) {
                for (long e : enumeration) {
                    if (e == v) return true;
                }
                return false;
            }
            return true;
        }
    }

    /** One object on the card. */
    static final class CameraObject {
        final int handle, format;
        final String name;
        final byte[] data, thumbnail;
        final long captured;
        boolean protectedFromDeletion;
        final Map<Integer, Integer> objectProps = new HashMap<>();

        CameraObject(int handle, int format, String name, byte[] data, byte[] thumbnail, long captured) {
            this.handle = handle;
            this.format = format;
            this.name = name;
            this.data = data;
            this.thumbnail = thumbnail;
            this.captured = captured;
        }
    }

    /** One PTP/IP connection: its command socket, its event socket once opened, its identity. */
    final class Connection {
        final int number;
        final String identity;
        final boolean master;
        OutputStream events;
        boolean sessionOpen;

        Connection(int number, String identity, boolean master) {
            this.number = number;
            this.identity = identity;
            this.master = master;
        }

        boolean paired() {
            return master || pairedIdentities.contains(identity);
        }
    }

    private final ServerSocket server;
    private final Thread acceptor;
    private final Map<Integer, Property> properties = new LinkedHashMap<>();
    private final Map<Integer, CameraObject> objects = new LinkedHashMap<>();
    private final Map<Integer, Connection> connections = new HashMap<>();
    private final Set<String> pairedIdentities = new HashSet<>();
    private final Map<Integer, List<Integer>> propertyGroups = new HashMap<>();
    private final Map<Integer, byte[]> iptcPresets = new HashMap<>();
    private final List<byte[]> received = new ArrayList<>();
    private String pairingCode;
    private boolean liveView, recording, openCapture;
    /** The AF area's centre as ChangeAfArea or StartTracking last set it, focused since an AF Drive, tracking until EndTracking. */
    private int afX = 320, afY = 240;
    private boolean focused, tracking;
    private int nextHandle = 1, nextConnection = 1, frameCount;
    /** The interval timer as set on the camera: shots and the time between them (ms). */
    private int intervalShots = 3, intervalTime = 300;
    private long movieStarted;
    private java.util.Timer shooting;

    public PtpIpCamera(int port) throws IOException {
        this(InetAddress.getLoopbackAddress(), port);
    }

    /** A camera on another loopback address (a group's second member on 127.0.0.2). */
    public PtpIpCamera(InetAddress address, int port) throws IOException {
        server = new ServerSocket(port, 8, address);
        new CameraMdns("PTP/IP camera stand-in", server);
        addProperty(new Property(0x5001, TYPE_UINT8, false, 80L, new long[]{0, 100, 1}, null));
        addProperty(new Property(0x5005, TYPE_UINT16, true, 2L, null, new long[]{2, 4, 5, 6, 7}));
        addProperty(new Property(0x5007, TYPE_UINT16, true, 560L, null, new long[]{280, 400, 560, 800, 1100}));
        addProperty(new Property(0x500D, TYPE_UINT32, true, 80L, null, new long[]{10000, 1000, 400, 80, 40}));
        addProperty(new Property(0x500E, TYPE_UINT16, true, 2L, null, new long[]{1, 2, 3, 4}));
        addProperty(new Property(0x500F, TYPE_UINT16, true, 100L, null, new long[]{100, 200, 400, 800, 1600, 3200}));
        addProperty(new Property(0x5010, TYPE_INT16, true, 0L, new long[]{-3000, 3000, 1000}, null));
        // The date-time property starts as a fixed string that no clock advances, and setting it
        // takes any string, since accepts checks only that the value is a String, where a camera
        // keeps and checks its own time.
        addProperty(new Property(0x5011, TYPE_STR, true, "20260101T000000", null, null));
        addProperty(new Property(0xD1A2, TYPE_UINT8, false, 0L, null, new long[]{0, 1}));
        addProperty(new Property(0x5008, TYPE_UINT32, false, 2400L, null, null));
        addProperty(new Property(0x5013, TYPE_UINT16, true, 1L, null, new long[]{1, 2, 0x8019}));
        addProperty(new Property(0xD1A6, TYPE_UINT8, true, 0L, null, new long[]{0, 1}));
        addProperty(new Property(0xD1FB, TYPE_UINT8, true, 0L, null, new long[]{0, 1, 2}));
        addProperty(new Property(0xD1FC, TYPE_UINT8, true, 0L, null, new long[]{0, 1}));
        addProperty(new Property(0xD1FD, TYPE_AUINT8, true, List.of(0L, 0L, 0L, 0L, 0L), null, null));
        addProperty(new Property(0xD053, TYPE_UINT8, true, 0L, null, new long[]{0, 1}));
        addProperty(new Property(0xD060, TYPE_UINT8, true, 0L, new long[]{0, 10, 1}, null));
        addProperty(new Property(0xD072, TYPE_STR, true, "", null, null));
        addProperty(new Property(0xD073, TYPE_STR, true, "", null, null));
        addProperty(new Property(0x1D073, TYPE_UINT32, false, 0L, new long[]{0, 1000, 1}, null));
        acceptor = new Thread(this::acceptLoop, "ptpip-camera");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a camera on the port the system property names. */
    public static PtpIpCamera start() throws IOException {
        return new PtpIpCamera(Integer.getInteger(PORT_PROPERTY, 15740));
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The code the camera shows while an initiator pairs. */
    public synchronized void setPairingCode(String code) {
        pairingCode = code;
    }

    /** A dial turned on the body: the property takes the value, announced by DevicePropChanged or not. */
    public synchronized void turnDial(int code, long value, boolean announce) {
        properties.get(code).value = value;
        if (announce) sendEvent(new int[]{PROP_CHANGED, code});
    }

    public synchronized int objectCount() {
        return objects.size();
    }

    @Override
    public void close() throws IOException {
        stopShooting();
        server.close();
    }

    private void addProperty(Property p) {
        properties.put(p.code, p);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "ptpip-camera-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[][] first = readPacket(in);
            int type = le(first[0]).getInt();
            ByteBuffer payload = le(first[1]);
            if (type == 1) {
                Connection c;
                synchronized (this) {
                    c = new Connection(nextConnection++, identity(first[1]), first[1].length == 22);
                    connections.put(c.number, c);
                }
                Writer ack = new Writer().u32(c.number).bytes(new byte[16]).string16z("PTP/IP camera stand-in").u32(0x10000);
                writePacket(out, 2, ack.toBytes());
                commandLoop(c, in, out);
            } else if (type == 3) {
                Connection c;
                synchronized (this) {
                    c = connections.get(payload.getInt());
                }
                if (c == null) {
                    writePacket(out, 5, new Writer().u32(GENERAL_ERROR).toBytes());
                    return;
                }
                synchronized (this) {
                    c.events = out;
                }
                writePacket(out, 4, new byte[0]);
                // The event connection stays open until the initiator closes it.
                while (in.read() >= 0) {
                    // Nothing arrives on it but probes, which need no answer here.
                }
            } else {
                writePacket(out, 5, new Writer().u32(GENERAL_ERROR).toBytes());
            }
        } catch (IOException e) {
            // The initiator went away.
        }
    }

    /** The GUID of a standard init request, or the six identifier bytes of a NikonMaster one. */
    private static String identity(byte[] init) {
        // NikonMaster: a 10-byte name field, then the identifier; its request is 22 bytes long.
        byte[] id = init.length == 22 ? java.util.Arrays.copyOfRange(init, 10, 16) : java.util.Arrays.copyOf(init, 16);
        StringBuilder sb = new StringBuilder();
        for (byte b : id) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private void commandLoop(Connection c, DataInputStream in, OutputStream out) throws IOException {
        while (true) {
            byte[][] packet = readPacket(in);
            int type = le(packet[0]).getInt();
            if (type != 6) {
                continue;
            }
            ByteBuffer request = le(packet[1]);
            int phase = request.getInt();
            int op = request.getShort() & 0xffff;
            int tid = request.getInt();
            int[] params = new int[request.remaining() / 4];
            for (int i = 0; i < params.length; i++) params[i] = request.getInt();
            byte[] dataIn = null;
            if (phase == 2) {
                dataIn = readDataPhase(in);
            }
            Reply reply;
            synchronized (this) {
                reply = operate(c, op, params, dataIn);
            }
            if (reply.data != null) {
                writePacket(out, 9, new Writer().u32(tid).u64(reply.data.length).toBytes());
                writePacket(out, 12, new Writer().u32(tid).bytes(reply.data).toBytes());
            }
            Writer response = new Writer().u16(reply.code).u32(tid);
            for (int p : reply.params) response.u32(p);
            writePacket(out, 7, response.toBytes());
            synchronized (this) {
                for (int[] event : reply.events) sendEvent(event);
            }
        }
    }

    private static byte[] readDataPhase(DataInputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        while (true) {
            byte[][] packet = readPacket(in);
            int type = le(packet[0]).getInt();
            if (type == 10 || type == 12) {
                data.write(packet[1], 4, packet[1].length - 4);
            }
            if (type == 12) {
                return data.toByteArray();
            }
        }
    }

    private void sendEvent(int[] event) {
        Writer w = new Writer().u16(event[0]).u32(0xFFFFFFFF);
        for (int i = 1; i < event.length; i++) w.u32(event[i]);
        byte[] payload = w.toBytes();
        for (Connection c : connections.values()) {
            if (c.events != null) {
                try {
                    writePacket(c.events, 8, payload);
                } catch (IOException e) {
                    c.events = null;
                }
            }
        }
    }

    /** An operation's answer: its response code and parameters, data for the initiator, events. */
    static final class Reply {
        final int code;
        final byte[] data;
        final int[] params;
        final List<int[]> events = new ArrayList<>();

        Reply(int code, byte[] data, int... params) {
            this.code = code;
            this.data = data;
            this.params = params;
        }

        Reply event(int... event) {
            events.add(event);
            return this;
        }
    }

    static Reply status(int code) {
        return new Reply(code, null);
    }

    static Reply data(byte[] data) {
        return new Reply(OK, data);
    }

    /** An operation that UsbCamera carries from the USB bulk endpoints: a USB initiator needs no pairing. */
    synchronized Reply operateUsb(Connection c, int op, int[] p, byte[] dataIn) {
        pairedIdentities.add(c.identity);
        return operate(c, op, p, dataIn);
    }

    Reply operate(Connection c, int op, int[] p, byte[] dataIn) {
        boolean allowed = false;
        for (int o : c.paired() ? OPERATIONS : PAIRING_OPERATIONS) allowed |= o == op;
        if (!allowed) return status(NOT_SUPPORTED);
        if (op == 0x1001) return data(deviceInfo(c));
        if (op == 0x1002) {
            if (c.sessionOpen) return status(SESSION_ALREADY_OPEN);
            if (p.length < 1 || p[0] == 0) return status(INVALID_PARAMETER);
            c.sessionOpen = true;
            return status(OK);
        }
        if (!c.sessionOpen && op != 0x952B) return status(SESSION_NOT_OPEN);
        switch (op) {
            case 0x1003:
                c.sessionOpen = false;
                return status(OK);
            case 0x952B:
                if (pairingCode == null) return status(DEVICE_BUSY);
                Writer digits = new Writer().u32(4);
                for (char ch : pairingCode.toCharArray()) digits.u8(ch - '0');
                return data(digits.toBytes());
            case 0x935A:
                if (pairingCode == null) return status(ACCESS_DENIED);
                pairedIdentities.add(c.identity);
                return status(OK);
            case 0x1004: case 0x9209: return data(new Writer().u32(1).u32(STORAGE_ID).toBytes());
            case 0x1005:
                if (p[0] != STORAGE_ID) return status(INVALID_STORAGE);
                long used = 0;
                for (CameraObject o : objects.values()) used += o.data.length;
                // The card's capacity is fixed at 32 GiB (32L << 30 = 34,359,738,368 bytes), where
                // a camera reports its card's own figures. Free space is that capacity less the
                // summed data sizes of the stored objects. Free images count one per 4,000,000
                // free bytes, so an empty card reports 8589.
                long capacity = 32L << 30;
                return data(new Writer().u16(0x0004).u16(0x0002).u16(0x0000).u64(capacity).u64(capacity - used)
                        .u32((int) ((capacity - used) / 4_000_000L)).string("SD card").string("CARD").toBytes());
            case 0x1006: return new Reply(OK, null, handles(p).size());
            case 0x1007: {
                if (p[0] != STORAGE_ID && p[0] != 0xFFFFFFFF) return status(INVALID_STORAGE);
                List<Integer> handles = handles(p);
                Writer w = new Writer().u32(handles.size());
                for (int h : handles) w.u32(h);
                return data(w.toBytes());
            }
            case 0x1008: {
                CameraObject o = objects.get(p[0]);
                return o == null ? status(INVALID_HANDLE) : data(objectInfo(o));
            }
            case 0x1009: case 0x920F: {
                CameraObject o = objects.get(p[0]);
                if (o == null) return status(INVALID_HANDLE);
                return data(op == 0x920F ? o.thumbnail : o.data);
            }
            case 0x100A: {
                CameraObject o = objects.get(p[0]);
                if (o == null) return status(INVALID_HANDLE);
                return o.thumbnail == null ? status(NO_THUMBNAIL) : data(o.thumbnail);
            }
            case 0x100B: {
                // Deleting all (0xFFFFFFFF) here ignores the format code in the second parameter
                // and answers OK even when protected objects stay. PTP instead deletes only
                // objects of that format and answers Partial_Deletion when some could not be
                // deleted.
                if (p[0] == 0xFFFFFFFF) {
                    Reply r = status(OK);
                    for (Integer h : new ArrayList<>(objects.keySet())) {
                        if (!objects.get(h).protectedFromDeletion) {
                            objects.remove(h);
                            r.event(OBJECT_REMOVED, h);
                        }
                    }
                    return r;
                }
                CameraObject o = objects.get(p[0]);
                if (o == null) return status(INVALID_HANDLE);
                if (o.protectedFromDeletion) return status(WRITE_PROTECTED);
                objects.remove(o.handle);
                return status(OK).event(OBJECT_REMOVED, o.handle);
            }
            case 0x100E: case 0x9207: case 0x90C0: {
                if (recording || shooting != null) return status(DEVICE_BUSY);
                CameraObject o = capture(op == 0x90C0);
                // In a continuous still capture mode the release is held: frames follow until TerminateCapture.
                if (op == 0x9207 && (Long) properties.get(0x5013).value != 1) shoot(100, 200);
                return status(OK).event(OBJECT_ADDED, o.handle).event(CAPTURE_COMPLETE);
            }
            case 0x920C:
                if (shooting == null || openCapture) return status(CAPTURE_TERMINATED);
                stopShooting();
                return status(OK);
            case 0x100F:
                if (p[0] != STORAGE_ID) return status(INVALID_STORAGE);
                objects.clear();
                return status(OK);
            case 0x1012: {
                CameraObject o = objects.get(p[0]);
                if (o == null) return status(INVALID_HANDLE);
                if (p[1] != 0 && p[1] != 1) return status(INVALID_PARAMETER);
                o.protectedFromDeletion = p[1] == 1;
                return status(OK);
            }
            case 0x1014: case 0x943A: {
                Property prop = properties.get(p[0]);
                return prop == null ? status(PROP_NOT_SUPPORTED) : data(propDesc(prop, op == 0x943A ? 4 : 2));
            }
            case 0x1015: case 0x943B: {
                Property prop = properties.get(p[0]);
                return prop == null ? status(PROP_NOT_SUPPORTED) : data(value(new Writer(), prop.type, prop.value).toBytes());
            }
            case 0x1016: case 0x943C: {
                Property prop = properties.get(p[0]);
                if (prop == null) return status(PROP_NOT_SUPPORTED);
                if (!prop.settable) return status(ACCESS_DENIED);
                Object v;
                try {
                    v = readValue(le(dataIn), prop.type);
                } catch (RuntimeException e) {
                    return status(INVALID_PROP_VALUE);
                }
                if (!prop.accepts(v)) return status(INVALID_PROP_VALUE);
                prop.value = v;
                return status(OK).event(PROP_CHANGED, prop.code);
            }
            case 0x101B: case 0x9431: {
                CameraObject o = objects.get(p[0]);
                if (o == null) return status(INVALID_HANDLE);
                long offset = op == 0x101B ? p[1] & 0xffffffffL : (p[1] & 0xffffffffL) | ((long) p[2] << 32);
                long max = op == 0x101B ? p[2] & 0xffffffffL : (p[3] & 0xffffffffL) | ((long) p[4] << 32);
                int from = (int) Math.min(offset, o.data.length);
                int to = (int) Math.min(o.data.length, from + max);
                return new Reply(OK, java.util.Arrays.copyOfRange(o.data, from, to), to - from);
            }
            case 0x9421: {
                CameraObject o = objects.get(p[0]);
                return o == null ? status(INVALID_HANDLE) : data(new Writer().u64(o.data.length).toBytes());
            }
            case 0x9804: {
                CameraObject o = objects.get(p[0]);
                if (o == null) return status(INVALID_HANDLE);
                if (dataIn == null || dataIn.length < 2) return status(INVALID_PARAMETER);
                o.objectProps.put(p[1], le(dataIn).getShort() & 0xffff);
                return status(OK);
            }
            case 0x9434: {
                // GetObjectsMetaData: a record for each object of the storage of format p[1] (0xFFFFFFFF: any).
                if (p[0] != STORAGE_ID) return status(INVALID_STORAGE);
                List<Integer> listed = handles(new int[]{p[0], p[1] == 0xFFFFFFFF ? 0 : p[1]});
                Writer w = new Writer().u32(0xC8).u32(24).u32(listed.size());
                for (int h : listed) objectMetadata(w, objects.get(h));
                return data(w.toBytes());
            }
            case 0x9439: {
                // The vendor property catalog: the codes past 16 bits, which the device info can't list.
                List<Integer> wide = new ArrayList<>();
                for (int code : properties.keySet()) if (code > 0xFFFF) wide.add(code);
                Writer w = new Writer().u32(wide.size());
                for (int code : wide) w.u32(code);
                return data(w.toBytes());
            }
            case 0x9201:
                if (liveView) return status(DEVICE_BUSY);
                liveView = true;
                properties.get(0xD1A2).value = 1L;
                return status(OK).event(PROP_CHANGED, 0xD1A2);
            case 0x9202:
                if (!liveView) return status(NOT_IN_LIVE_VIEW);
                liveView = tracking = false;
                properties.get(0xD1A2).value = 0L;
                return status(OK).event(PROP_CHANGED, 0xD1A2);
            case 0x9203: case 0x9428:
                return liveView ? data(liveViewFrame()) : status(NOT_IN_LIVE_VIEW);
            case 0x920A:
                if (recording) return status(DEVICE_BUSY);
                recording = true;
                movieStarted = System.currentTimeMillis();
                return status(OK);
            case 0x920B: {
                if (!recording) return status(CAPTURE_TERMINATED);
                recording = false;
                // The movie object is 24 bytes rather than footage: the value 16, the eight
                // characters "ftypqt  ", a zero, then the recording's length in milliseconds as a
                // little-endian 64-bit value.
                byte[] movie = new Writer().u32(16).bytes("ftypqt  ".getBytes(StandardCharsets.US_ASCII)).u32(0)
                        .u64(System.currentTimeMillis() - movieStarted).toBytes();
                CameraObject o = store(FORMAT_MOV, "MOV", movie, jpeg(160, 120, new Color(30, 30, 120)));
                return status(OK).event(OBJECT_ADDED, o.handle);
            }
            case 0x90C3: case 0x90C8:
                return status(recording || openCapture ? DEVICE_BUSY : OK);
            case 0x90CA: {
                Writer w = new Writer().u16(iptcPresets.size());
                for (int index : iptcPresets.keySet()) w.string("Preset " + index);
                return data(w.toBytes());
            }
            case 0x9412: {
                if (p[0] < 0 || p[0] > 13) return status(INVALID_PARAMETER);
                byte[] preset = iptcPresets.get(p[0]);
                // A slot 1-10 never written holds one empty preset: dataset version 0xC9, refnum 1, fifteen empty fields.
                if (preset == null && p[0] >= 1 && p[0] <= 10) preset = new Writer().u32(1).u16(0xC9).u8(1).bytes(new byte[5 + 15 * 4]).toBytes();
                return data(preset != null ? preset : new Writer().u32(0).toBytes());
            }
            case 0x9413:
                if (p[0] < 1 || p[0] > 10 || dataIn == null) return status(INVALID_PARAMETER);
                iptcPresets.put(p[0], dataIn);
                return status(OK);
            case 0x952A: case 0x9523:
                if (dataIn == null || dataIn.length != (op == 0x952A ? 10 : 41)) return status(INVALID_PARAMETER);
                received.add(dataIn);
                return status(OK);
            case 0x943D: {
                ByteBuffer b = le(dataIn);
                int count = b.getInt();
                List<Integer> codes = new ArrayList<>();
                for (int i = 0; i < count; i++) codes.add(b.getInt());
                propertyGroups.put(p[0], codes);
                return status(OK);
            }
            case 0x943E: case 0x943F: {
                List<Integer> codes = propertyGroups.get(p[0]);
                if (codes == null) return status(INVALID_PARAMETER);
                Writer w = new Writer().u32(codes.size());
                for (int code : codes) {
                    Property prop = properties.get(code);
                    if (prop == null) return status(PROP_NOT_SUPPORTED);
                    if (op == 0x943E) {
                        byte[] desc = propDesc(prop, 4);
                        w.u16(desc.length + 2).bytes(desc);
                    } else {
                        w.u32(code).u16(prop.type);
                        value(w, prop.type, prop.value);
                    }
                }
                return data(w.toBytes());
            }
            case 0x9445:
                if (openCapture || shooting != null) return status(DEVICE_BUSY);
                if (p[0] != 1 && p[0] != 2) return status(INVALID_PARAMETER);
                openCapture = true;
                shoot(intervalShots, intervalTime);
                return status(OK);
            case 0x9446:
                if (!openCapture) return status(CAPTURE_TERMINATED);
                stopShooting();
                return status(OK);
            case 0x9447:
                if (p[0] != 1 && p[0] != 2) return status(INVALID_PARAMETER);
                return data(new Writer().u16(p[0]).u16(1).u32(intervalShots).u32(intervalTime).toBytes());
            case 0x9205: case 0x9424:
                if (!liveView) return status(NOT_IN_LIVE_VIEW);
                if (op == 0x9424 && (recording || openCapture)) return status(DEVICE_BUSY);
                // The AF area's centre, in the 640x480 space the live view header gives.
                if (p[0] < 0 || p[0] >= 640 || p[1] < 0 || p[1] >= 480) return status(INVALID_PARAMETER);
                afX = p[0];
                afY = p[1];
                focused = false;
                tracking |= op == 0x9424;
                return status(OK);
            case 0x90C1: case 0x9206:
                if (recording || openCapture) return status(DEVICE_BUSY);
                // AF Drive focuses on the AF area at once.
                focused |= op == 0x90C1;
                return status(OK);
            case 0x9425:
                if (!liveView) return status(NOT_IN_LIVE_VIEW);
                tracking = false;
                return status(OK);
            case 0x9464: {
                // Stop (0, 0, 0); drive (1, 1 wide or 2 tele, speed): (speed + 1) * 10 steps; recall (1, 3, speed, position).
                Property position = properties.get(0x1D073);
                long at = (Long) position.value;
                long target = p[0] == 0 ? at : p[1] == 3 ? p[3] & 0xffffffffL
                        : Math.max(0, Math.min(1000, at + (p[1] == 2 ? 10 : -10) * (p[2] + 1)));
                if (p[0] > 1 || p[0] == 1 && (p[1] < 1 || p[1] > 3) || !position.accepts(target)) return status(INVALID_PARAMETER);
                position.value = target;
                // The focal length (1/100 mm) follows the zoom: 24 mm wide to 70 mm tele.
                properties.get(0x5008).value = 2400 + target * 46 / 10;
                return status(OK).event(PROP_CHANGED, 0x5008).event(PROP_CHANGED, 0x1D073);
            }
            case 0x90C2:
                return status(p[0] == 0 || p[0] == 1 ? OK : INVALID_PARAMETER);
            case 0x946D:
                return data(settingData());
            case 0x946E:
                return readSettingData(dataIn);
            case 0x9803: {
                CameraObject o = objects.get(p[0]);
                if (o == null) return status(INVALID_HANDLE);
                int value = p[1] == 0xDC03 ? (o.protectedFromDeletion ? 1 : 0) : o.objectProps.getOrDefault(p[1], 0);
                return data(new Writer().u16(value).toBytes());
            }
            default:
                return status(NOT_SUPPORTED);
        }
    }

    /**
     * Only the format code (p[1], 0 for any) filters the list. The storage ID in p[0] and the
     * parent association in p[2] are not read, so a request for one folder's children gets every
     * object here, where PTP returns only that association's children.
     */
    private List<Integer> handles(int[] p) {
        List<Integer> out = new ArrayList<>();
        int format = p.length > 1 ? p[1] : 0;
        for (CameraObject o : objects.values()) {
            if (format == 0 || format == o.format) out.add(o.handle);
        }
        return out;
    }

    /**
     * Each capture is a generated 640x480 JPEG of one colour, with a 160x120 thumbnail in the same
     * colour, stored at once; no exposure or focus property affects it. The hue steps 0.17 per
     * frame of the shared frameCount: frame 1 is 0.17, and frame 6 gives 1.02, which wraps to
     * 0.02.
     */
    private CameraObject capture(boolean toSdram) {
        frameCount++;
        Color color = Color.getHSBColor((frameCount * 0.17f) % 1f, 0.6f, 0.9f);
        byte[] image = jpeg(640, 480, color);
        return store(FORMAT_JPEG, toSdram ? "SDRAM" : "JPG", image, jpeg(160, 120, color));
    }

    private CameraObject store(int format, String extension, byte[] data, byte[] thumbnail) {
        int handle = nextHandle++;
        String name = String.format("DSC_%04d.%s", handle, extension.equals("SDRAM") ? "JPG" : extension);
        CameraObject o = new CameraObject(handle, format, name, data, thumbnail, System.currentTimeMillis());
        objects.put(handle, o);
        return o;
    }

    /** Shoots count frames, one each period ms, announcing each, until done or stopped. */
    private void shoot(int count, long period) {
        java.util.Timer timer = shooting = new java.util.Timer("ptpip-camera-shooting", true);
        int[] left = {count};
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                synchronized (PtpIpCamera.this) {
                    if (shooting != timer) return;
                    sendEvent(new int[]{OBJECT_ADDED, capture(false).handle});
                    if (--left[0] == 0) {
                        stopShooting();
                        sendEvent(new int[]{CAPTURE_COMPLETE});
                    }
                }
            }
        }, period, period);
    }

    private synchronized void stopShooting() {
        if (shooting != null) shooting.cancel();
        shooting = null;
        openCapture = false;
    }

    /**
     * The camera's menu settings as a settings file: its 64-byte name, then "NIKON", the model, the
     * file's length, the firmware, each settable number property (code, value) and a CRC-16 (XMODEM).
     */
    private byte[] settingData() {
        Writer w = new Writer().bytes(java.util.Arrays.copyOf("NIKON".getBytes(StandardCharsets.US_ASCII), 8))
                .bytes(java.util.Arrays.copyOf(MODEL.getBytes(StandardCharsets.US_ASCII), 8)).u32(0).u32(0)
                .bytes(java.util.Arrays.copyOf("1.0".getBytes(StandardCharsets.US_ASCII), 8));
        for (Property prop : properties.values()) {
            if (prop.settable && prop.value instanceof Long) w.u32(prop.code).u32((int) (long) (Long) prop.value);
        }
        byte[] body = w.u16(0).toBytes();
        ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).putInt(16, body.length);
        int crc = crc16(body, body.length - 2);
        body[body.length - 2] = (byte) (crc >> 8);
        body[body.length - 1] = (byte) crc;
        return new Writer().bytes(java.util.Arrays.copyOf("NCSET001.BIN".getBytes(StandardCharsets.US_ASCII), 64)).bytes(body).toBytes();
    }

    /** Takes back the settings of a settings file that settingData wrote, each change announced. */
    private Reply readSettingData(byte[] body) {
        if (body == null || body.length < 34 || le(body).getInt(16) != body.length
                || crc16(body, body.length - 2) != ((body[body.length - 2] & 0xff) << 8 | body[body.length - 1] & 0xff)) {
            return status(INVALID_PARAMETER);
        }
        Reply reply = status(OK);
        ByteBuffer b = le(body);
        for (int at = 32; at + 8 <= body.length - 2; at += 8) {
            Property prop = properties.get(b.getInt(at));
            if (prop == null || !prop.settable || !(prop.value instanceof Long)) continue;
            // The signed types are the odd ones.
            long value = prop.type % 2 == 1 ? b.getInt(at + 4) : b.getInt(at + 4) & 0xffffffffL;
            if (prop.accepts(value) && !prop.value.equals(value)) {
                prop.value = value;
                reply.event(PROP_CHANGED, prop.code);
            }
        }
        return reply;
    }

    private static int crc16(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) crc = ((crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1) & 0xffff;
        }
        return crc;
    }

    private byte[] deviceInfo(Connection c) {
        Writer w = new Writer().u16(100).u32(0x0000000A).u16(100).string("").u16(0);
        int[] ops = c.paired() ? OPERATIONS : PAIRING_OPERATIONS;
        w.u32(ops.length);
        for (int op : ops) w.u16(op);
        int[] events = {OBJECT_ADDED, OBJECT_REMOVED, PROP_CHANGED, CAPTURE_COMPLETE};
        w.u32(events.length);
        for (int e : events) w.u16(e);
        // Codes past 16 bits (0x1D073) are not listed here: the vendor catalog 0x9439 lists them.
        List<Integer> codes = new ArrayList<>();
        for (int code : properties.keySet()) if (code <= 0xFFFF) codes.add(code);
        w.u32(codes.size());
        for (int code : codes) w.u16(code);
        w.u32(1).u16(FORMAT_JPEG).u32(2).u16(FORMAT_JPEG).u16(FORMAT_MOV);
        return w.string("PTP/IP stand-in").string(MODEL).string("1.0").string("0000001").toBytes();
    }

    private byte[] objectInfo(CameraObject o) {
        int thumbSize = o.thumbnail == null ? 0 : o.thumbnail.length;
        return new Writer().u32(STORAGE_ID).u16(o.format).u16(o.protectedFromDeletion ? 1 : 0).u32(o.data.length)
                .u16(o.thumbnail == null ? 0 : FORMAT_JPEG).u32(thumbSize).u32(160).u32(120)
                .u32(o.format == FORMAT_JPEG ? 640 : 0).u32(o.format == FORMAT_JPEG ? 480 : 0).u32(24)
                .u32(0).u16(0).u32(0).u32(0)
                .string(o.name).string(timestamp(o.captured)).string(timestamp(o.captured)).string("").toBytes();
    }

    /** One metadata record: handle, parent, capture time, flags (1 rated, 2 protected), format. */
    private void objectMetadata(Writer w, CameraObject o) {
        java.util.Calendar t = java.util.Calendar.getInstance();
        t.setTimeInMillis(o.captured);
        w.u32(o.handle).u32(0).u8(0)
                .u8(t.get(java.util.Calendar.SECOND)).u8(t.get(java.util.Calendar.MINUTE))
                .u8(t.get(java.util.Calendar.HOUR_OF_DAY)).u8(t.get(java.util.Calendar.DAY_OF_MONTH))
                .u8(t.get(java.util.Calendar.MONTH) + 1).u16(t.get(java.util.Calendar.YEAR));
        w.u32((o.objectProps.getOrDefault(0xDC8A, 0) != 0 ? 1 : 0) | (o.protectedFromDeletion ? 2 : 0)).u32(o.format);
    }

    private static String timestamp(long millis) {
        return new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss", java.util.Locale.ROOT).format(new java.util.Date(millis));
    }

    private byte[] propDesc(Property prop, int codeWidth) {
        Writer w = new Writer();
        if (codeWidth == 4) w.u32(prop.code); else w.u16(prop.code);
        w.u16(prop.type).u8(prop.settable ? 1 : 0);
        value(w, prop.type, prop.defaultValue);
        value(w, prop.type, prop.value);
        if (prop.range != null) {
            w.u8(1);
            for (long v : prop.range) value(w, prop.type, v);
        } else if (prop.enumeration != null) {
            w.u8(2).u16(prop.enumeration.length);
            for (long v : prop.enumeration) value(w, prop.type, v);
        } else {
            w.u8(0);
        }
        return w.toBytes();
    }

    private static Writer value(Writer w, int type, Object v) {
        switch (type) {
            case TYPE_INT8: case TYPE_UINT8: return w.u8((int) (long) (Long) v);
            case TYPE_INT16: case TYPE_UINT16: return w.u16((int) (long) (Long) v);
            case TYPE_INT32: case TYPE_UINT32: return w.u32((int) (long) (Long) v);
            case TYPE_AUINT8: {
                w.u32(((List<?>) v).size());
                for (Object e : (List<?>) v) w.u8((int) (long) (Long) e);
                return w;
            }
            default: return w.string((String) v);
        }
    }

    private static Object readValue(ByteBuffer b, int type) {
        switch (type) {
            case TYPE_INT8: return (long) b.get();
            case TYPE_UINT8: return (long) (b.get() & 0xff);
            case TYPE_INT16: return (long) b.getShort();
            case TYPE_UINT16: return (long) (b.getShort() & 0xffff);
            case TYPE_INT32: return (long) b.getInt();
            case TYPE_UINT32: return b.getInt() & 0xffffffffL;
            case TYPE_AUINT8: {
                List<Long> values = new ArrayList<>();
                for (int i = b.getInt(); i > 0; i--) values.add((long) (b.get() & 0xff));
                return values;
            }
            default: {
                int length = b.get() & 0xff;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    char ch = b.getChar();
                    if (ch == 0) break;
                    sb.append(ch);
                }
                return sb.toString();
            }
        }
    }

    /**
     * A live view frame: a 512-byte header of version 1, the layout that carries a tracking state (its
     * size at 8; the total and display sizes, 640x480, and the JPEG's size; the focus result at 42;
     * one AF frame at 48, its tracking state at 46), then a JPEG.
     */
    private byte[] liveViewFrame() {
        // Each frame is a fresh 320x240 JPEG whose hue steps 0.05 per frame, sharing frameCount
        // with captures. The header's focus result, tracking state and AF frame position come from
        // focused, tracking, afX and afY, not from any analysis of the image.
        frameCount++;
        byte[] image = jpeg(320, 240, Color.getHSBColor((frameCount * 0.05f) % 1f, 0.5f, 0.8f));
        ByteBuffer header = ByteBuffer.allocate(512).order(ByteOrder.BIG_ENDIAN);
        header.putShort(0, (short) 1).putInt(8, 512);
        header.putShort(16, (short) 640).putShort(18, (short) 480).putShort(20, (short) 640).putShort(22, (short) 480);
        header.putShort(28, (short) 320).putShort(30, (short) 240);
        // Focus result 2: focused; tracking state 2: tracking.
        header.put(42, (byte) (focused ? 2 : 0)).put(44, (byte) 1).put(46, (byte) (tracking ? 2 : 0));
        header.putShort(48, (short) 64).putShort(50, (short) 48).putShort(52, (short) afX).putShort(54, (short) afY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 512);
        out.write(image, 0, image.length);
        return out.toByteArray();
    }

    /** A small JPEG of one solid colour with a lighter square in the middle. */
    static byte[] jpeg(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.brighter());
        g.fillRect(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[][] readPacket(DataInputStream in) throws IOException {
        byte[] header = new byte[8];
        in.readFully(header);
        int length = le(header).getInt();
        // PTP/IP packet lengths are 32-bit, so a packet larger than 64 MiB (64 << 20 = 67,108,864
        // bytes), which the protocol permits, is refused here. The IOException thrown ends that
        // connection.
        if (length < 8 || length > (64 << 20)) throw new IOException("bad PTP/IP packet length " + length);
        byte[] payload = new byte[length - 8];
        in.readFully(payload);
        return new byte[][]{java.util.Arrays.copyOfRange(header, 4, 8), payload};
    }

    static void writePacket(OutputStream out, int type, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(new Writer().u32(payload.length + 8).u32(type).bytes(payload).toBytes());
            out.flush();
        }
    }

    static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes == null ? new byte[0] : bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Little-endian PTP writer. */
    static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Writer u8(int v) {
            out.write(v);
            return this;
        }

        Writer u16(int v) {
            return u8(v).u8(v >> 8);
        }

        Writer u32(int v) {
            return u16(v).u16(v >> 16);
        }

        Writer u64(long v) {
            return u32((int) v).u32((int) (v >> 32));
        }

        Writer bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        /** A PTP string: a count of UTF-16 units with the terminator, the units, the terminator. */
        Writer string(String s) {
            if (s.isEmpty()) return u8(0);
            u8(s.length() + 1);
            for (char ch : s.toCharArray()) u16(ch);
            return u16(0);
        }

        /** A NUL-terminated UTF-16LE string, as the PTP/IP init packets carry names. */
        Writer string16z(String s) {
            for (char ch : s.toCharArray()) u16(ch);
            return u16(0);
        }

        byte[] toBytes() {
            return out.toByteArray();
        }
    }
}
