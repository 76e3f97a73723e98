/*
 * Carries both maps of a reply and reads and writes them in one format: each map as an int count
 * followed by key and value UTF strings, settings first and apps second. parseFrom is the inverse
 * of writeTo and keeps the entry order. AdManager stores these bytes as the last reply, and the
 * tests send them as mock server bodies.
 */
package rpc.messages;

import com.wire.runtime.DecodeException;
import com.wire.runtime.Message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's reply: remote settings (key to value) and the apps to promote (package name to title).
 */
public final class ServerResponse extends Message {
    private final Map<String, String> settings;
    private final Map<String, String> apps;

    public ServerResponse(Map<String, String> settings, Map<String, String> apps) {
        this.settings = settings;
        this.apps = apps;
    }

    public Map<String, String> getSettings() {
        return settings;
    }

    public Map<String, String> getApps() {
        return apps;
    }

    @Override
    protected void writeTo(DataOutputStream out) throws IOException {
        writeMap(out, settings);
        writeMap(out, apps);
    }

    public static ServerResponse parseFrom(byte[] data) throws DecodeException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // Arguments are evaluated left to right, so the first map read is settings and the
            // second is apps.
            return new ServerResponse(readMap(in), readMap(in));
        } catch (IOException e) {
            throw new DecodeException(e);
        }
    }

    private static void writeMap(DataOutputStream out, Map<String, String> map) throws IOException {
        // E.g. settings holding only server mapped to a URL give int 1, then server, then the URL;
        // an empty apps map adds only int 0.
        out.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeUTF(entry.getValue());
        }
    }

    private static Map<String, String> readMap(DataInputStream in) throws IOException {
        // A LinkedHashMap keeps the written order, so apps are listed in the server's order.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // A count of zero or less reads nothing and gives an empty map, and a repeated key keeps
        // its last value. A count larger than the data ends in EOFException.
        for (int i = in.readInt(); i > 0; i--) {
            map.put(in.readUTF(), in.readUTF());
        }
        return map;
    }
}
