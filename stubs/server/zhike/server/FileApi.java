// Server stand-in (stubs/server): the file store: uploads, deletes and serves the files the screens send.
package zhike.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files under a folder of their own, by "folder/name"; GET /file/folder/name serves one.
 * UploadImageServlet: okhttp's multipart body with a part named by the user's phone whose value is
 * the folder (sourcegoodneed, user_logo, ad_image) and a part "image" carrying the file; stores it
 * and answers {"key", "value" = its path "/file/folder/name"}, or "上传图片失败" as the value.
 * FileDelete: plain "name%folder" (folder "company" = DownloadFile, the company export's files); "true" when
 * the file was there and is gone, else "false".
 */
public class FileApi {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"");
    private final ZhikeServer server;
    public final Path root;
    private int uploads;

    FileApi(ZhikeServer server) throws IOException {
        this.server = server;
        root = Files.createTempDirectory("zhike-files");
        server.handle("UploadImageServlet", this::upload);
        server.handle("FileDelete", this::delete);
        server.handle("file", request -> Reply.file(file(request.path.substring("/file/".length()))));
    }

    /** A stored file by "folder/name". */
    public Path file(String folderAndName) {
        return root.resolve(folderAndName);
    }

    /** Stores the bytes as folder/name and returns the path the app puts after its server address. */
    public String store(String folder, String name, byte[] bytes) throws IOException {
        Files.createDirectories(file(folder));
        Files.write(file(folder + "/" + name), bytes);
        return "/file/" + folder + "/" + name;
    }

    synchronized Reply upload(Request request) throws IOException {
        // bytes kept one to one as chars, so that the file part comes back unchanged
        String body = new String(request.bytes, StandardCharsets.ISO_8859_1);
        int end = body.indexOf("\r\n");
        String phone = null, folder = null, extension = null;
        byte[] image = null;
        for (String part : end > 2 ? body.split(Pattern.quote(body.substring(0, end))) : new String[0]) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4, part.length() - 2);
            Matcher filename = FILENAME.matcher(part.substring(0, split));
            if (name.group(1).equals("image") && filename.find()) {
                image = content.getBytes(StandardCharsets.ISO_8859_1);
                extension = filename.group(1) == null ? "" : filename.group(1);
            } else {
                phone = name.group(1);
                folder = content;
            }
        }
        String value = "上传图片失败";
        if (image != null && folder != null) {
            value = store(folder, phone + "_" + (++uploads) + extension, image);
        }
        return Reply.sealed(server, Collections.singletonMap("value", value));
    }

    Reply delete(Request request) throws IOException {
        String body = request.body.trim();
        int cut = body.lastIndexOf('%');
        String folder = body.substring(cut + 1).replaceFirst("^company$", "DownloadFile");
        boolean deleted = cut > 0 && Files.deleteIfExists(file(folder + "/" + body.substring(0, cut)));
        return Reply.plain(String.valueOf(deleted));
    }
}
