// Stand-in for the portal's public-information endpoints: a column's stored list.json answered by page, or filtered by any other parameter; detail.json answers the one document the parameters pick from the list beside it.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class PublicPortal {

    static final int PAGE_SIZE = 5;

    private PublicPortal() {
    }

    static boolean handles(String path) {
        return path.startsWith("/PHONEAPP/XXGK/") && (path.endsWith("/list.json") || path.endsWith("/detail.json"));
    }

    /** The answer to a list or detail request; the parameters come from the query string and the form body. */
    static String answer(File pagesDir, String path, String query, String body) throws IOException {
        Map<String, String> params = parse(query);
        params.putAll(parse(body));
        File list = new File(pagesDir, path.substring(1, path.lastIndexOf('/')) + "/list.json");
        if (!list.isFile()) {
            throw new IllegalArgumentException("no list at " + path);
        }
        JsonObject stored = new JsonParser().parse(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray matching = new JsonArray();
        for (JsonElement item : stored.getAsJsonArray("returnData")) {
            if (matches(item.getAsJsonObject(), params)) {
                matching.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", "F20000");
        answer.addProperty("returnMsg", "");
        if (path.endsWith("/detail.json")) {
            if (matching.size() == 0) {
                throw new IllegalArgumentException("no document for " + params);
            }
            answer.add("returnData", detail(matching.get(0).getAsJsonObject(), path));
            return answer.toString();
        }
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            slice.add(matching.get(i));
        }
        answer.addProperty("total", String.valueOf(matching.size()));
        answer.addProperty("page", page);
        answer.addProperty("pageSize", String.valueOf(PAGE_SIZE));
        answer.add("returnData", slice);
        return answer.toString();
    }

    private static boolean matches(JsonObject item, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            JsonElement value = item.get(param.getKey());
            if (!"page".equals(param.getKey()) && (value == null || !value.getAsString().equals(param.getValue()))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject detail(JsonObject item, String path) {
        JsonObject detail = new JsonObject();
        detail.add("title", item.get("docTitle"));
        for (String field : new String[]{"content", "partNumber", "fileNumber", "subjectClassification", "officeUnit",
                "postingDate", "validity", "downloadUrl", "downloadFileName"}) {
            if (item.has(field)) {
                detail.add(field, item.get(field));
            }
        }
        detail.addProperty("shareUrl", "{base}" + path + "?docId=" + item.get("docId").getAsString());
        detail.addProperty("minTextSize", "<style>body{font-size:14px}</style>");
        detail.addProperty("middleTextSize", "<style>body{font-size:16px}</style>");
        detail.addProperty("maxTextSize", "<style>body{font-size:20px}</style>");
        return detail;
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
