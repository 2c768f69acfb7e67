// Stand-in portal, news part: the stored banner images and attachments, served from the pages
// folder with their content type.
package portal;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

final class NewsPortal {

    private NewsPortal() {
    }

    static boolean serves(String path) {
        return path.matches(".*\\.(png|pdf)") && !path.contains("..");
    }

    static void serve(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = file.getName().endsWith(".png") ? "image/png" : "application/pdf";
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
