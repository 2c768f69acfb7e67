// Stand-in for the portal's site search (/was5/web/search): searches the stored news, public and service documents under pages/ by keyword, channel, title or title and text, and dates, newest first, one page at a time.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class SearchPortal {

    static final String PATH = "/was5/web/search";
    static final String WHOLE_SITE = "230916";
    /** Channel id, channel root the app opens a hit by, folder of the channel's stored pages. */
    private static final String[][] CHANNELS = {
            {"251708", "1445", "PHONEAPP/XWZX"}, {"209371", "2562", "PHONEAPP/XXGK"}, {"254557", "3812", "PHONEAPP/FWDT"}};
    private static final String[] TITLES = {"docTitle", "newsTitle", "subServiceTitle", "serviceTitle", "title"};
    private static final String[] LINKS = {"detailURL", "newsUrl", "subServiceURL", "serviceURL"};
    private static final String[] DATES = {"crTime", "newsTime", "postingDate", "createTime"};
    private static final String[] TEXTS = {"content", "newsHtml", "newsContent"};

    private SearchPortal() {
    }

    static String answer(File pagesDir, String query) throws IOException {
        Map<String, String> params = PublicPortal.parse(query);
        String keyword = params.getOrDefault("andsen", "").toLowerCase();
        String channel = params.getOrDefault("channelid", WHOLE_SITE);
        boolean titleOnly = "DOCTITLE".equals(params.get("searchscope"));
        String start = params.getOrDefault("st", "");
        String end = params.getOrDefault("et", "");
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(params.getOrDefault("perpage", "10"));
        List<JsonObject> hits = new ArrayList<>();
        for (String[] stored : CHANNELS) {
            if (!channel.equals(WHOLE_SITE) && !channel.equals(stored[0])) {
                continue;
            }
            for (JsonObject doc : documents(pagesDir, stored[1], stored[2])) {
                String day = doc.get("crTime").getAsString();
                String searched = doc.get("docTitle").getAsString() + (titleOnly ? "" : "\n" + doc.get("docContent").getAsString());
                if (searched.toLowerCase().contains(keyword)
                        && (start.isEmpty() || (!day.isEmpty() && day.compareTo(start) >= 0))
                        && (end.isEmpty() || (!day.isEmpty() && day.compareTo(end) <= 0))) {
                    hits.add(doc);
                }
            }
        }
        hits.sort((a, b) -> b.get("crTime").getAsString().compareTo(a.get("crTime").getAsString()));
        JsonArray slice = new JsonArray();
        for (int i = Math.max(0, (page - 1) * perPage); i < Math.min(hits.size(), page * perPage); i++) {
            slice.add(hits.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", "F20000");
        answer.addProperty("returnMsg", "");
        answer.addProperty("total", String.valueOf(hits.size()));
        answer.addProperty("pageSize", String.valueOf(perPage));
        answer.add("returnData", slice);
        return answer.toString();
    }

    /** Every entry with a title and a link in the channel's stored pages, once per link, as a hit. */
    private static List<JsonObject> documents(File pagesDir, String channelRoot, String folder) throws IOException {
        Map<String, JsonObject> docs = new LinkedHashMap<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(new File(pagesDir, folder).toPath())) {
            files = walk.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            collect(pagesDir, read(file.toFile()), channelRoot, docs);
        }
        return new ArrayList<>(docs.values());
    }

    private static void collect(File pagesDir, JsonElement element, String channelRoot, Map<String, JsonObject> docs) throws IOException {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                collect(pagesDir, item, channelRoot, docs);
            }
        } else if (element.isJsonObject()) {
            JsonObject item = element.getAsJsonObject();
            String title = first(item, TITLES);
            String link = first(item, LINKS);
            if (!title.isEmpty() && !link.isEmpty() && !link.endsWith("/index.json") && !link.endsWith("/list.json")) {
                String url = link + query(item);
                if (!docs.containsKey(url)) {
                    docs.put(url, hit(pagesDir, item, channelRoot, title, url));
                }
            }
            for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                collect(pagesDir, field.getValue(), channelRoot, docs);
            }
        }
    }

    private static JsonObject hit(File pagesDir, JsonObject item, String channelRoot, String title, String url) throws IOException {
        String text = first(item, TEXTS);
        String date = first(item, DATES);
        // a stored detail page beside the list gives the text and date the entry lacks
        File detail = url.startsWith("{base}/") && url.endsWith(".json") ? new File(pagesDir, url.substring(7)) : null;
        if (detail != null && detail.isFile() && (text.isEmpty() || date.isEmpty())) {
            JsonElement data = read(detail).getAsJsonObject().get("returnData");
            JsonObject page = data == null ? new JsonObject()
                    : data.isJsonArray() ? data.getAsJsonArray().get(0).getAsJsonObject() : data.getAsJsonObject();
            text = text.isEmpty() ? first(page, TEXTS) : text;
            date = date.isEmpty() ? first(page, DATES) : date;
        }
        JsonObject hit = new JsonObject();
        hit.addProperty("recId", url);
        hit.addProperty("docId", item.has("docId") ? item.get("docId").getAsString() : url);
        hit.addProperty("channelRoot", channelRoot);
        hit.addProperty("appUrl", url);
        hit.addProperty("docPubUrl", url);
        hit.addProperty("docTitle", title);
        hit.addProperty("docContent", text.replaceAll("<[^>]*>", "").trim());
        hit.addProperty("crTime", date.length() > 10 ? date.substring(0, 10) : date);
        return hit;
    }

    /** The query string of the entry's link parameters, as the detail screens send them. */
    private static String query(JsonObject item) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            if (field.getKey().endsWith("URLParams") && field.getValue().isJsonArray()) {
                for (JsonElement param : field.getValue().getAsJsonArray()) {
                    query.append(query.length() == 0 ? "?" : "&").append(param.getAsJsonObject().get("paramName").getAsString())
                            .append('=').append(param.getAsJsonObject().get("paramValue").getAsString());
                }
            }
        }
        return query.toString();
    }

    private static String first(JsonObject item, String[] keys) {
        for (String key : keys) {
            JsonElement value = item.get(key);
            if (value != null && value.isJsonPrimitive() && !value.getAsString().trim().isEmpty()) {
                return value.getAsString().trim();
            }
        }
        return "";
    }

    private static JsonElement read(File file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
