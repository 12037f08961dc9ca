/*
 * Part of the stub backend (see StubBackend): the web pages the app's WebViews open (blog posts,
 * lesson documents, a class's time table, a course's shared link), the lesson attachments, and
 * the images the data names. An uploaded profile photo is served back; every other image is the
 * one small placeholder PNG kept beside the seed file. A school whose seed base_url is "down/" has
 * its server down: under that path the gateway answers every request with a 502 error page.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import backend.StubBackend.Reply;
import backend.StubBackend.Req;

/**
 * Tries the request path against fixed prefixes in turn and returns the first matching reply, or
 * null. The order matters: a stored user photo is checked before the catch-all "uploads/"
 * placeholder. Each HTML page goes through page(), which escapes its title. The attachment PDF is
 * built by hand, and each xref entry records the byte offset where its object starts.
 */
final class Pages {
    private final Lms lms;
    private final byte[] placeholderPng;

    Pages(Lms lms, byte[] placeholderPng) {
        this.lms = lms;
        this.placeholderPng = placeholderPng;
    }

    Reply handle(String path, Req r) {
        String[] parts = path.split("/");
        if (path.startsWith("home/blog_mobile_web_view/") && parts.length == 3) {
            JsonObject blog = lms.blog(Integer.parseInt(parts[2]));
            return blog == null ? null : page(Lms.str(blog, "title"), "<p>" + esc(Lms.str(blog, "content")) + "</p>");
        }
        if (path.startsWith("home/doc_mobile_web_view/") && parts.length >= 3) {
            return document(path.substring("home/doc_mobile_web_view/".length()));
        }
        if (path.startsWith("home/time_table/") && parts.length == 3) {
            return timeTable(parts[2]);
        }
        if (path.startsWith("home/course/") && parts.length == 3) {
            JsonObject course = lms.course(Integer.parseInt(parts[2]));
            return page(Lms.str(course, "title"), "<p>" + esc(Lms.str(course, "short_description")) + "</p><p>"
                    + esc(Lms.str(course, "instructor_name")) + " &middot; " + esc(Lms.str(course, "price")) + "</p>");
        }
        if (path.startsWith("uploads/lesson_files/") && parts.length == 3) {
            JsonObject[] found = lms.lessonWithAttachment(parts[2]);
            return found == null ? null : new Reply(200, "application/pdf",
                    pdf(Lms.str(found[0], "title") + ": " + Lms.str(found[1], "title")));
        }
        if (path.startsWith("uploads/user_image/") && parts.length == 3) {
            int userId = Integer.parseInt(parts[2].replaceAll("\\..*", ""));
            if (lms.userImages.containsKey(userId)) {
                return new Reply(200, lms.userImageTypes.get(userId), lms.userImages.get(userId));
            }
        }
        if (path.startsWith("uploads/")) {
            return new Reply(200, "image/png", placeholderPng);
        }
        if (path.startsWith("down/")) {
            return new Reply(502, "text/html; charset=UTF-8", "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** A lesson document page, named by the lesson id or by the attachment's file or URL. */
    private Reply document(String name) {
        JsonObject[] found = name.matches("\\d+") ? lms.lesson(Integer.parseInt(name))
                : lms.lessonWithAttachment(name.substring(name.lastIndexOf('/') + 1));
        if (found == null || !found[1].has("attachment")) {
            return null;
        }
        String file = lms.url("uploads/lesson_files/" + Lms.str(found[1], "attachment"));
        return page(Lms.str(found[1], "title"), "<p>" + esc(Lms.str(found[0], "title")) + "</p>"
                + "<p><a href=\"" + file + "\">" + esc(Lms.str(found[1], "attachment")) + "</a></p>"
                + "<embed src=\"" + file + "\" type=\"application/pdf\" width=\"100%\" height=\"600\">");
    }

    /** The class's live classes as a table: time, subject, section. */
    private Reply timeTable(String classId) {
        StringBuilder rows = new StringBuilder();
        String className = null;
        for (Map<String, Object> live : lms.liveClasses(null)) {
            if (live.get("category_id").equals(classId)) {
                className = (String) live.get("category");
                rows.append("<tr><td>").append(esc((String) live.get("live_class_time"))).append("</td><td>")
                        .append(esc((String) live.get("sub_category"))).append("</td><td>")
                        .append(esc((String) live.get("live_class_section"))).append("</td></tr>");
            }
        }
        String body = rows.length() == 0 ? "<p>No classes are scheduled.</p>"
                : "<table border=\"1\"><tr><th>Time</th><th>Subject</th><th>Section</th></tr>" + rows + "</table>";
        return page(className == null ? "Time table" : "Time table: class " + className, body);
    }

    private static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + body + "</body></html>");
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A one-page PDF that shows one line of text. */
    private static byte[] pdf(String text) {
        String line = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 50 780 Td (" + line + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xrefAt = out.size();
        write(out, xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + xrefAt + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
