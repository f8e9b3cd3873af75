// Stand-in for the app's backend: written from the app's callers. The media the answers link to
// (covers, avatars, word audio, lesson videos, live streams, course materials, offline packages,
// seek-preview indexes), generated small and served under /media/; nothing is fetched. A video
// (.mp4) is an MP4 header that gives the video's length (no frames), padded to a size. Video and live URLs carry the play
// token the server issued (?auth=...).
package courseserver;

import courseserver.CourseServer.Req;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();
    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /** Seconds of the video with this id (the store sets it from its lessons). */
    static volatile ToIntFunction<String> videoSeconds = id -> 60;

    private Media() {
    }

    static boolean serve(Req r, Store store) throws IOException {
        if (!r.path.startsWith("/media/") || !("GET".equals(r.method) || "HEAD".equals(r.method))) return false;
        byte[] bytes = bytes(r.path);
        if (bytes == null) return false;
        if (r.path.startsWith("/media/video/") || r.path.startsWith("/media/live/")) {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z0-9]+$", "");
            String auth = r.param("auth");
            synchronized (store) {
                if (auth == null || !id.equals(store.playTokens.get(auth))) {
                    r.send(403, "text/plain", "play token missing or not for this media".getBytes(StandardCharsets.UTF_8));
                    return true;
                }
            }
        }
        String type = contentType(r.path);
        r.setHeader("Accept-Ranges", "bytes");
        String range = r.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int from;
            int to;
            if (m.group(1).isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(m.group(2)));
                to = bytes.length - 1;
            } else {
                from = Integer.parseInt(m.group(1));
                to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(m.group(2)));
            }
            if (from >= bytes.length || from > to) {
                r.setHeader("Content-Range", "bytes */" + bytes.length);
                r.send(416, type, new byte[0]);
                return true;
            }
            r.setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            r.send(206, type, Arrays.copyOfRange(bytes, from, to + 1));
            return true;
        }
        r.send(200, type, bytes);
        return true;
    }

    /** The file at this /media/ path, or null when the kind is unknown. Same path, same bytes. */
    static byte[] bytes(String path) {
        String ext = path.contains(".") ? path.substring(path.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "png":
            case "pdf":
            case "wav":
            case "mp3":
            case "mp4":
            case "vtt":
            case "flv":
            case "zip":
            case "apk":
                return CACHE.computeIfAbsent(path, p -> make(p, ext));
            default:
                return null;
        }
    }

    private static byte[] make(String path, String ext) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (ext) {
            case "png":
                return png(path);
            case "pdf":
                return pdf(name);
            case "zip":
            case "apk":
                // A replay's offline package holds the replay's video.
                return zip(name, path.startsWith("/media/offline/") ? mp4(videoSeconds.applyAsInt(id(name))) : null);
            case "mp4":
                return mp4(videoSeconds.applyAsInt(id(name)));
            case "vtt":
                return vtt(id(name), videoSeconds.applyAsInt(id(name)));
            default:
                // Paths ending in .mp3 or .flv fall through to here, so they get the same WAV tone
                // as .wav paths, not MP3 or FLV data.
                return wav(path.hashCode());
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".pdf")) return "application/pdf";
        if (path.endsWith(".zip")) return "application/zip";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".vtt")) return "text/vtt";
        // .mp3 and .flv paths also reach this line, so they are labelled audio/wav to match the
        // WAV bytes that make() returns for them.
        return "audio/wav";
    }

    /** One solid colour per name; "_WxH" before ".png" sets the size (default 64x64). */
    private static byte[] png(String path) {
        Matcher m = SIZE.matcher(path);
        boolean sized = m.find();
        int w = sized ? Math.min(1024, Math.max(1, Integer.parseInt(m.group(1)))) : 64;
        int h = sized ? Math.min(1024, Math.max(1, Integer.parseInt(m.group(2)))) : 64;
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF that names the file. */
    private static byte[] pdf(String title) {
        String text = title.replaceAll("[^A-Za-z0-9 ._-]", "_");
        String stream = "BT /F1 14 Tf 20 100 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Half a second of a tone, 8 kHz 8-bit mono PCM; the pitch follows the path. */
    private static byte[] wav(int seed) {
        int rate = 8000;
        int n = rate / 2;
        double freq = 300 + Math.floorMod(seed, 600);
        byte[] b = new byte[44 + n];
        put(b, 0, "RIFF");
        le(b, 4, 36 + n, 4);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);
        le(b, 22, 1, 2);
        le(b, 24, rate, 4);
        le(b, 28, rate, 4);
        le(b, 32, 1, 2);
        le(b, 34, 8, 2);
        put(b, 36, "data");
        le(b, 40, n, 4);
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / rate));
        return b;
    }

    private static byte[] zip(String name, byte[] video) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("readme.txt"));
            z.write(("package " + name + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            if (video != null) {
                z.putNextEntry(new ZipEntry(id(name) + ".mp4"));
                z.write(video);
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String id(String name) {
        return name.replaceFirst("\\.[a-z0-9]+$", "");
    }

    /** ftyp, then moov holding mvhd (timescale 1000, the length), then 256 KB of mdat. */
    private static byte[] mp4(int seconds) {
        int mdat = 256 * 1024;
        byte[] b = new byte[16 + 8 + 108 + 8 + mdat];
        be(b, 0, 16);
        put(b, 4, "ftypisom");
        be(b, 16, 8 + 108);
        put(b, 20, "moov");
        be(b, 24, 108);
        put(b, 28, "mvhd");
        be(b, 44, 1000);
        be(b, 48, seconds * 1000);
        be(b, 52, 0x00010000);
        b[56] = 1;
        be(b, 68, 0x00010000);
        be(b, 84, 0x00010000);
        be(b, 100, 0x40000000);
        be(b, 128, 2);
        be(b, 132, 8 + mdat);
        put(b, 136, "mdat");
        return b;
    }

    /** Seek-preview index: one 160x90 picture per 10 s. */
    private static byte[] vtt(String id, int seconds) {
        StringBuilder sb = new StringBuilder("WEBVTT\n");
        for (int s = 0; s < seconds; s += 10) {
            sb.append('\n').append(clock(s)).append(" --> ").append(clock(Math.min(seconds, s + 10))).append('\n')
                    .append(id).append("-").append(s / 10).append("_160x90.png#xywh=0,0,160,90\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String clock(int s) {
        return String.format("%02d:%02d:%02d.000", s / 3600, s / 60 % 60, s % 60);
    }

    private static void be(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >>> (8 * (3 - i)));
    }

    private static void put(byte[] b, int at, String s) {
        byte[] x = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(x, 0, b, at, x.length);
    }

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) b[at + i] = (byte) (v >>> (8 * i));
    }
}
