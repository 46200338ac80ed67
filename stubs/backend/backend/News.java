/*
 * Part of the backend stand-in (see Backend.java): the medical news feed MedicalNews reads
 * (news.example/news/?json=get_posts, posts from the "news" table, newest first) and the pictures
 * the app fetches by name (banners and posters under backend.example/app/images/, news pictures
 * under news.example/news/images/). A picture is drawn when asked for, from its row in the
 * "images" table: a plain block of its colour with its label, of its size.
 */
package backend;

import backend.Backend.Reply;
import backend.Backend.Request;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

class News {
    static void register(Backend b) {
        b.route("news.example", "/news/", null, r -> feed(b, r));
        b.routePrefix("news.example", "/news/images/", r -> image(b, r));
        b.routePrefix("backend.example", "/app/images/", r -> image(b, r));
    }

    static Reply feed(Backend b, Request r) {
        if (!r.param("json").equals("get_posts")) return Reply.json(Json.obj("status", "error", "error", "Unknown method: " + r.param("json")));
        List<Map<String, String>> rows = b.table("news").rows();
        rows.sort((x, y) -> y.get("date").compareTo(x.get("date")));
        List<Object> posts = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("id", Long.parseLong(row.get("id")));
            post.put("title", row.get("title"));
            post.put("content", row.get("content"));
            post.put("date", row.get("date"));
            post.put("thumbnail_images", row.get("image").isEmpty() ? null
                    : Map.of("full", Json.obj("url", "http://news.example/news/images/" + row.get("image") + ".jpg")));
            posts.add(post);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "ok");
        reply.put("count", posts.size());
        reply.put("posts", posts);
        return Reply.json(reply);
    }

    /** The picture named by the path's last segment (without extension): JPEG, or PNG for a .png name. */
    static Reply image(Backend b, Request r) throws IOException {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1);
        String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        Map<String, String> row = b.table("images").find("name", name);
        if (row == null) return Reply.notFound("no image named " + name);
        System.setProperty("java.awt.headless", "true");
        int w = Integer.parseInt(row.get("width")), h = Integer.parseInt(row.get("height"));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(row.get("colour")));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, h / 6)));
        g.drawString(row.get("label"), (w - g.getFontMetrics().stringWidth(row.get("label"))) / 2, h / 2 + h / 12);
        g.dispose();
        boolean png = file.endsWith(".png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, png ? "png" : "jpg", out);
        return new Reply(200, png ? "image/png" : "image/jpeg", out.toByteArray());
    }
}
