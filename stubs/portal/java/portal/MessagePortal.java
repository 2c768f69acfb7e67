// Stand-in for the portal's message board: captcha images (a random code drawn into a PNG), saving messages that answer their captcha, and the paged list of published messages from the stored data.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class MessagePortal {

    static final String CAPTCHA_PATH = "/portalapi/comm/pcrstrimgB64";
    static final String SAVE_PATH = "/portalapi/api/messageBoard/saveMessageInfo";
    static final String LIST_PATH = "/portalapi/api/messageBoard/getMessageList";
    static final int PAGE_SIZE = 10;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String[] TYPES = {"咨询", "建议", "意见"};

    /** The published messages, newest first; read on every request, a test may point it elsewhere. */
    public static volatile File messagesFile = new File(PortalServer.dataDir, "messages.json");
    /** Captcha codes by the session id sent with their image. */
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Messages saved through the form, in order; they wait for an answer before they are published. */
    public static final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());

    private static final Random random = new Random();

    private MessagePortal() {
    }

    static boolean handles(String path) {
        return CAPTCHA_PATH.equals(path) || SAVE_PATH.equals(path) || LIST_PATH.equals(path);
    }

    static String answer(String path, String body) throws IOException {
        if (CAPTCHA_PATH.equals(path)) {
            return captcha();
        }
        JsonElement parsed = body.trim().isEmpty() ? null : new JsonParser().parse(body);
        JsonObject request = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        return SAVE_PATH.equals(path) ? save(request) : list(request);
    }

    private static String captcha() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x0D47A1));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code.toString(), 10, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String session = UUID.randomUUID().toString();
        captchas.put(session, code.toString());
        JsonObject data = new JsonObject();
        data.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        data.addProperty("imageSession", session);
        return PortalServer.reply("F60000", "ok", data);
    }

    /** A right answer uses the captcha up; a wrong one leaves it for another try. */
    private static String save(JsonObject request) {
        String session = text(request, "imageSessionId");
        String code = captchas.get(session);
        if (code == null || !code.equalsIgnoreCase(text(request, "veriCode"))) {
            return PortalServer.reply("F60001", "验证码错误！", null);
        }
        captchas.remove(session);
        JsonObject message = new JsonObject();
        for (String key : new String[]{"gname", "workUnit", "contactPhone", "emailAddress", "openInfo", "infoMess"}) {
            message.addProperty(key, text(request, key));
        }
        String type = text(request, "messageType");
        message.addProperty("messageType", type.matches("[012]") ? TYPES[Integer.parseInt(type)] : type);
        message.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        received.add(message);
        return PortalServer.reply("F60000", "留言成功", null);
    }

    /** Published messages whose text holds the keyword (marked with em) and whose date lies within the given days, one page of them. */
    private static String list(JsonObject request) throws IOException {
        String keyword = text(request, "infoMess");
        String start = day(text(request, "startDateStr"));
        String end = day(text(request, "endDateStr"));
        int page = request.has("pageIndex") ? request.get("pageIndex").getAsInt() : 1;
        String stored = new String(Files.readAllBytes(messagesFile.toPath()), StandardCharsets.UTF_8);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(stored).getAsJsonObject().getAsJsonArray("root")) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            String date = day(text(message, "createDate"));
            String info = text(message, "infoMess");
            if (!info.contains(keyword) || (!start.isEmpty() && date.compareTo(start) < 0)
                    || (!end.isEmpty() && date.compareTo(end) > 0)) {
                continue;
            }
            if (!keyword.isEmpty()) {
                message.addProperty("infoMess", info.replace(keyword, "<em>" + keyword + "</em>"));
            }
            hits.add(message);
        }
        JsonArray root = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(hits.size(), page * PAGE_SIZE); i++) {
            root.add(hits.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalPages", (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("root", root);
        return PortalServer.reply("F60000", hits.isEmpty() ? "暂无留言" : "ok", data);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static String day(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }
}
