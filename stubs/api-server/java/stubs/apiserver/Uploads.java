// Placeholder files for the stand-in API server (the app's real server can't be had), written for
// the tests and the app's start harness: pictures and "videos" made up from their file names.
package stubs.apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Uploads {
    static final int VIDEO_SIZE = 200 * 1024;
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    private Uploads() {
    }

    /** A solid circle on a plain background; 200x200 for "200x200_" thumbnails, else 480x480. */
    static byte[] picture(String path) {
        return PICTURES.computeIfAbsent(path, p -> {
            String file = p.substring(p.lastIndexOf('/') + 1);
            int size = file.startsWith("200x200_") ? 200 : 480;
            int hash = file.replaceFirst("^200x200_", "").replaceFirst("\\.[^.]*$", "").hashCode();
            Color back = Color.getHSBColor((hash & 0xff) / 255f, 0.25f, 0.95f);
            Color front = Color.getHSBColor(((hash >>> 8) & 0xff) / 255f, 0.7f, 0.75f);
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(back);
            g.fillRect(0, 0, size, size);
            g.setColor(front);
            g.fillOval(size / 6, size / 6, size * 2 / 3, size * 2 / 3);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, p.endsWith(".png") ? "png" : "jpg", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** About 200 KB: an MP4 "ftyp" header, then an "mdat" box of bytes seeded by the file name. */
    static void sendVideo(HttpExchange ex, String path) throws IOException {
        if (!ApiServer.headers(ex, 200, "video/mp4", VIDEO_SIZE)) {
            return;
        }
        Random random = new Random(path.substring(path.lastIndexOf('/') + 1).hashCode());
        try (OutputStream out = ex.getResponseBody()) {
            ByteBuffer head = ByteBuffer.allocate(32);
            head.putInt(24).put(ascii("ftypisom")).putInt(0x200).put(ascii("isommp41"));
            head.putInt(VIDEO_SIZE - 24).put(ascii("mdat"));
            out.write(head.array());
            byte[] chunk = new byte[16 * 1024];
            for (int left = VIDEO_SIZE - head.capacity(); left > 0; left -= chunk.length) {
                random.nextBytes(chunk);
                out.write(chunk, 0, Math.min(left, chunk.length));
            }
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
