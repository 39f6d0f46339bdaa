// Stand-in for the share service that "Package and share" uploads toolboxes to, which cannot be reached from
// here: a small HTTP/1.1 server on the loopback address. It answers HEAD with 200; it takes a multipart POST
// whose "files[]" part holds a .mltbx, keeps the file as <folder>/<n>/<name> and answers JSON {"url": ...}
// naming the page of submission n, which it serves on GET. An upload with no .mltbx part, or one larger than
// the system property "toolbox.share.maxbytes", is answered 422 with the reason. Each request is logged on
// standard error.
package desktophost;

import com.google.gson.Gson;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShareService {
    private static final Pattern FILE_PART = Pattern.compile("name=\"files\\[\\]\"; filename=\"([^\"]*)\"");

    private final ServerSocket fSocket;
    private final File fFolder;

    /** Starts serving on the port (0: any free one) of the loopback address, keeping uploads in the folder. */
    public ShareService(int port, File folder) throws IOException {
        fSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        fFolder = folder;
        Thread thread = new Thread(this::serve, "share service");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return fSocket.getLocalPort();
    }

    public void close() throws IOException {
        fSocket.close();
    }

    private void serve() {
        while (!fSocket.isClosed()) {
            try (Socket socket = fSocket.accept()) {
                answer(new BufferedInputStream(socket.getInputStream()), socket.getOutputStream());
            } catch (IOException | RuntimeException e) {
                if (!fSocket.isClosed()) {
                    System.err.println("[share] " + e);
                }
            }
        }
    }

    private void answer(InputStream in, OutputStream out) throws IOException {
        String[] request = line(in).split(" ");
        Map<String, String> headers = new HashMap<String, String>();
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            int colon = header.indexOf(':');
            headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
        }
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        String method = request[0];
        File submission = new File(fFolder, request[1].replaceFirst("^/submissions/", ""));
        if (method.equals("HEAD")) {
            respond(out, method, request[1], 200, "OK", "");
        } else if (method.equals("POST")) {
            upload(out, request[1], headers, body);
        } else if (method.equals("GET") && request[1].matches("/submissions/[0-9]+") && submission.isDirectory()) {
            File kept = submission.listFiles()[0];
            respond(out, method, request[1], 200, "OK", "<html><body>Submitted: " + kept.getName() + " ("
                    + kept.length() + " bytes)</body></html>");
        } else {
            respond(out, method, request[1], 404, "Not Found", "");
        }
    }

    /** Keeps the "files[]" part of the multipart body and answers the page of the submission. */
    private void upload(OutputStream out, String path, Map<String, String> headers, byte[] body) throws IOException {
        String type = headers.getOrDefault("content-type", "");
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + "boundary=".length()))
                .getBytes(StandardCharsets.ISO_8859_1);
        String name = null;
        byte[] content = null;
        // The body starts with the delimiter less its CRLF; each part's headers end with a blank line.
        for (int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0); at >= 0 && name == null; ) {
            int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int end = start < 0 ? -1 : indexOf(body, delimiter, start + 4);
            if (end < 0) {
                break;
            }
            Matcher file = FILE_PART.matcher(new String(body, at, start - at, StandardCharsets.UTF_8));
            if (file.find()) {
                name = new File(file.group(1)).getName();
                content = Arrays.copyOfRange(body, start + 4, end);
            }
            at = end + 2;
        }
        long limit = Long.getLong("toolbox.share.maxbytes", Long.MAX_VALUE);
        if (name == null || !name.endsWith(".mltbx")) {
            respond(out, "POST", path, 422, "The upload holds no toolbox file (.mltbx)", "");
        } else if (content.length > limit) {
            respond(out, "POST", path, 422, "The toolbox is larger than the " + limit + " bytes this service takes", "");
        } else {
            int n = 1;
            while (new File(fFolder, String.valueOf(n)).exists()) {
                n++;
            }
            File kept = new File(new File(fFolder, String.valueOf(n)), name);
            Files.createDirectories(kept.getParentFile().toPath());
            Files.write(kept.toPath(), content);
            System.err.println("[share] kept " + kept + " (" + content.length + " bytes)");
            String page = "http://" + headers.get("host") + "/submissions/" + n;
            respond(out, "POST", path, 200, "OK", new Gson().toJson(Collections.singletonMap("url", page)));
        }
    }

    private static void respond(OutputStream out, String method, String path, int code, String reason, String text)
            throws IOException {
        System.err.println("[share] " + method + " " + path + " -> " + code + " " + reason);
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String type = text.startsWith("<html>") ? "text/html" : "application/json";
        out.write(("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        if (!method.equals("HEAD")) {
            out.write(body);
        }
        out.flush();
    }

    /** A request or header line, less its CRLF. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
                return i;
            }
        }
        return -1;
    }
}
