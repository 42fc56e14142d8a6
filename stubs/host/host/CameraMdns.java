package host;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stands in for the camera's mDNS responder, which announces its PTP/IP service. It listens on
 * 127.0.0.1:5353, where {@code zconsole.camera.host} points the program's mDNS group, and answers
 * a question for {@code _ptpip._tcp.local.}, its service instance or its host with its PTR, SRV and
 * A records: its name, 127.0.0.1 and the camera's PTP/IP port. It stops with the camera's server.
 *
 * On one host the group is one address, and a datagram to 127.0.0.1:5353 reaches only the socket
 * bound to that address: the responder leaves the port while it answers, so the answer reaches
 * the program's socket on 5353 (as on a network every member of the group hears it), then binds
 * it again.
 */
final class CameraMdns {
    private static final String TYPE = "_ptpip._tcp.local.";

    private final String instance, host;
    private final ServerSocket camera;

    CameraMdns(String name, ServerSocket camera) {
        this.instance = name + "." + TYPE;
        this.host = "camera-" + camera.getLocalPort() + ".local.";
        this.camera = camera;
        Thread t = new Thread(this::answerLoop, "camera-mdns");
        t.setDaemon(true);
        t.start();
    }

    private void answerLoop() {
        byte[] buffer = new byte[9000];
        DatagramSocket socket = null;
        try {
            while (!camera.isClosed()) {
                if (socket == null) {
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.setSoTimeout(500);
                    socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5353));
                }
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(query);
                } catch (java.net.SocketTimeoutException e) {
                    continue;
                }
                byte[] answer = answer(Arrays.copyOf(query.getData(), query.getLength()));
                if (answer != null && !camera.isClosed()) {
                    socket.close();
                    socket = null;
                    try (DatagramSocket out = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                        out.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                    }
                }
            }
        } catch (IOException e) {
            // The port is taken without address reuse: this camera announces nothing.
        } finally {
            if (socket != null) socket.close();
        }
    }

    /** The records for a query whose first question asks about this camera, or null. */
    private byte[] answer(byte[] query) throws IOException {
        if (query.length < 12 || (query[2] & 0x80) != 0) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (int i = 12; i < query.length && query[i] != 0; i += 1 + query[i]) {
            name.append(new String(query, i + 1, query[i], StandardCharsets.UTF_8)).append('.');
        }
        String asked = name.toString();
        if (!asked.equalsIgnoreCase(TYPE) && !asked.equalsIgnoreCase(instance) && !asked.equalsIgnoreCase(host)) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header: id 0, a response with authority, no question, three answers.
        out.writeShort(0);
        out.writeShort(0x8400);
        out.writeShort(0);
        out.writeShort(3);
        out.writeInt(0);
        record(out, TYPE, 12, name(instance));
        ByteArrayOutputStream srv = new ByteArrayOutputStream();
        new DataOutputStream(srv).writeInt(0);
        new DataOutputStream(srv).writeShort(camera.getLocalPort());
        srv.write(name(host));
        record(out, instance, 33, srv.toByteArray());
        record(out, host, 1, InetAddress.getLoopbackAddress().getAddress());
        return bytes.toByteArray();
    }

    private static void record(DataOutputStream out, String owner, int type, byte[] data) throws IOException {
        out.write(name(owner));
        out.writeShort(type);
        out.writeShort(1);
        out.writeInt(120);
        out.writeShort(data.length);
        out.write(data);
    }

    /** A name as length-prefixed labels; the instance's own label may hold any character but a dot. */
    private static byte[] name(String dotted) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String label : dotted.split("\\.")) {
            byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
        return out.toByteArray();
    }
}
