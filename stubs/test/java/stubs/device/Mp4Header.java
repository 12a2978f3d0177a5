// Device stand-in (test side): reads duration and picture size from an MP4 file's own header
// (moov/mvhd and the video track's tkhd), the facts a device's media framework would give.
package stubs.device;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Walks MP4 boxes, descending into moov and trak, to take the movie duration in milliseconds from
 * mvhd and the first nonzero picture size from a tkhd; read gives null when reading fails or
 * neither was found.
 */
public class Mp4Header {
    public long durationMs;
    public int width;
    public int height;

    /** The header of the file at path (a path or a file: URI), or null when it is no readable MP4. */
    public static Mp4Header read(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path.startsWith("file:") ? path.substring(5) : path);
        Mp4Header header = new Mp4Header();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            header.boxes(in, file.length());
        } catch (IOException e) {
            return null;
        }
        return header.durationMs > 0 || header.width > 0 ? header : null;
    }

    private void boxes(DataInputStream in, long end) throws IOException {
        long at = 0;
        while (at + 8 <= end) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
            int head = 8;
            if (size == 1) {
                size = in.readLong();
                head = 16;
            } else if (size == 0) {
                size = end - at;
            }
            if (size < head) {
                throw new IOException("bad box " + type);
            }
            long body = size - head;
            if (type.equals("moov") || type.equals("trak")) {
                boxes(in, body);
            } else if (type.equals("mvhd")) {
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                durationMs = timescale == 0 ? 0 : duration * 1000 / timescale;
                in.skipBytes((int) body - (version == 1 ? 32 : 20));
            } else if (type.equals("tkhd")) {
                int version = in.readInt() >>> 24;
                in.skipBytes((version == 1 ? 32 : 20) + 52);
                int w = in.readInt() >>> 16;
                int h = in.readInt() >>> 16;
                if (w > 0 && width == 0) {
                    width = w;
                    height = h;
                }
                in.skipBytes((int) body - (version == 1 ? 96 : 84));
            } else {
                in.skip(body);
            }
            at += size;
        }
    }
}
