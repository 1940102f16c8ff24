/*
 * Opens an EPUB zip, reads its package document to build the chapter list, then serves zip entries
 * by path. parseItems must run first: it finds the package file, sets rootPath and coverPath, and
 * resolves every href to a full zip path, so later calls can take HtmlItem.path as is. readChapter
 * also records the chapter's folder, and openImage resolves picture sources against it, so a
 * chapter's images belong between its read and the next one. Text and XML entries are read whole
 * into memory; pictures and the cover are returned as open zip streams.
 */
package com.jaltelio.QDReader.html.parser;

import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads an EPUB file: the chapters in spine order with their table-of-contents titles, the
 * chapter HTML, the pictures and the cover.
 */
public final class HtmlParser {
    /** Folder of the package (.opf) file inside the zip, such as "OEBPS/"; "" at the top. */
    public String rootPath = "";
    /** EPUB files are local books, which have no server book id. */
    public int bookId = 0;
    private final ZipFile zip;
    /**
     * Null until parseItems finds a cover, so openStream returns null before then.
     */
    private String coverPath;
    /** Folder of the chapter read last; picture sources in its HTML are relative to it. */
    private String chapterFolder = "";

    public HtmlParser(String path) throws IOException {
        this.zip = new ZipFile(path);
    }

    /**
     * Returns one HtmlItem per spine entry that names a known manifest item, in spine order.
     */
    public final ArrayList parseItems() throws IOException, XmlPullParserException {
        String opfPath = findPackagePath();
        this.rootPath = folderOf(opfPath);

        HashMap<String, String> paths = new HashMap<String, String>();
        HashMap<String, String> types = new HashMap<String, String>();
        ArrayList<String> spine = new ArrayList<String>();
        String tocId = null;
        String navPath = null;
        String coverId = null;
        XmlPullParser p = openXml(opfPath);
        // Only start tags matter; their attributes are read whatever element encloses them.
        for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = p.getName();
            if ("item".equals(name)) {
                String id = p.getAttributeValue(null, "id");
                // Manifest hrefs are relative to the package file, so paths maps each item id to a
                // full zip path.
                String path = resolve(this.rootPath, p.getAttributeValue(null, "href"));
                String properties = p.getAttributeValue(null, "properties");
                paths.put(id, path);
                types.put(id, p.getAttributeValue(null, "media-type"));
                // properties is tested by substring, so the EPUB 3 "cover-image" and "nav" flags
                // are found among other space-separated values.
                if (properties != null && properties.contains("cover-image")) {
                    this.coverPath = path;
                }
                if (properties != null && properties.contains("nav")) {
                    navPath = path;
                }
            } else if ("meta".equals(name) && "cover".equals(p.getAttributeValue(null, "name"))) {
                // EPUB 2 names the cover by item id; that id is used only when no cover-image
                // property was seen.
                coverId = p.getAttributeValue(null, "content");
            } else if ("spine".equals(name)) {
                tocId = p.getAttributeValue(null, "toc");
            } else if ("itemref".equals(name)) {
                spine.add(p.getAttributeValue(null, "idref"));
            }
        }
        // Cover choice: a cover-image item, then the meta cover id, then any image item whose id
        // or path contains "cover". With several such images, the winner depends on HashMap order.
        if (this.coverPath == null && coverId != null) {
            this.coverPath = paths.get(coverId);
        }
        for (String id : paths.keySet()) {
            String type = types.get(id);
            // Without a toc attribute on the spine, an item of the NCX media type serves as the
            // table of contents.
            if (tocId == null && "application/x-dtbncx+xml".equals(type)) {
                tocId = id;
            }
            if (this.coverPath == null && type != null && type.startsWith("image/")
                    && (id.toLowerCase().contains("cover") || paths.get(id).toLowerCase().contains("cover"))) {
                this.coverPath = paths.get(id);
            }
        }

        HashMap<String, String> titles = new HashMap<String, String>();
        // An NCX table of contents is preferred; the EPUB 3 nav document is read only when there
        // is none.
        if (tocId != null && paths.get(tocId) != null) {
            readNcxTitles(paths.get(tocId), titles);
        } else if (navPath != null) {
            readNavTitles(navPath, titles);
        }

        ArrayList items = new ArrayList();
        String title = null;
        for (String id : spine) {
            String path = paths.get(id);
            // Spine ids with no manifest item are skipped.
            if (path == null) {
                continue;
            }
            // A file missing from the contents continues the chapter before it.
            if (titles.containsKey(path)) {
                title = titles.get(path);
            } else if (title == null) {
                title = path.substring(path.lastIndexOf('/') + 1);
            }
            items.add(new HtmlItem(title, path));
        }
        return items;
    }

    /** The HTML of the chapter at path (a path inside the zip, as HtmlItem.path). */
    public final String readChapter(String path) throws IOException {
        byte[] data = readEntry(path);
        if (data == null) {
            throw new IOException("missing " + path);
        }
        // Set before decoding so openImage resolves sources against this chapter's folder;
        // readNavTitles also passes through here and so changes it.
        this.chapterFolder = folderOf(path);
        // ISO-8859-1 maps each byte to one char, so the first 1024 bytes can be searched for an
        // XML encoding or meta charset whatever the real encoding is. Without a match UTF-8 is
        // used, and a charset name Java does not know also falls back to UTF-8.
        String head = new String(data, 0, Math.min(data.length, 1024), "ISO-8859-1");
        Matcher m = Pattern.compile("(?:encoding|charset)\\s*=\\s*[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(head);
        String charset = m.find() ? m.group(1) : "UTF-8";
        try {
            return new String(data, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(data, "UTF-8");
        }
    }

    /** A picture named in the last chapter read, or null. */
    public final InputStream openImage(String src) throws IOException {
        return openEntry(resolve(this.chapterFolder, src));
    }

    /** The cover picture, or null when the book names none. */
    public final InputStream openStream() throws IOException {
        return this.coverPath == null ? null : openEntry(this.coverPath);
    }

    private String findPackagePath() throws IOException, XmlPullParserException {
        // The container's first rootfile with a full-path wins. Without a container, the first
        // .opf entry in zip order is used, and a zip with neither is rejected.
        if (this.zip.getEntry("META-INF/container.xml") != null) {
            XmlPullParser p = openXml("META-INF/container.xml");
            for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
                if (event == XmlPullParser.START_TAG && "rootfile".equals(p.getName())
                        && p.getAttributeValue(null, "full-path") != null) {
                    return p.getAttributeValue(null, "full-path");
                }
            }
        }
        Enumeration<? extends ZipEntry> entries = this.zip.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.toLowerCase().endsWith(".opf")) {
                return name;
            }
        }
        throw new IOException("no .opf file");
    }

    /** Titles from an EPUB 2 table of contents (.ncx): navLabel text for each content src. */
    private void readNcxTitles(String ncxPath, HashMap<String, String> titles) throws IOException, XmlPullParserException {
        String folder = folderOf(ncxPath);
        String label = null;
        XmlPullParser p = openXml(ncxPath);
        for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // A navPoint's text comes before its content, so label holds the title for the content
            // that follows. resolve drops fragments, so several entries pointing into one file
            // keep the first title.
            if ("text".equals(p.getName())) {
                label = p.nextText().trim();
            } else if ("content".equals(p.getName()) && label != null) {
                String path = resolve(folder, p.getAttributeValue(null, "src"));
                if (!titles.containsKey(path)) {
                    titles.put(path, label);
                }
            }
        }
    }

    /** Titles from an EPUB 3 navigation document: the text of each link. */
    private void readNavTitles(String navPath, HashMap<String, String> titles) throws IOException {
        String folder = folderOf(navPath);
        String html = readChapter(navPath);
        // Each link's href and inner markup are captured. Tags inside the link are stripped, links
        // with no text are skipped, and the first link to a file keeps its title.
        Matcher m = Pattern.compile("<a[^>]*?href=[\"']([^\"']*)[\"'][^>]*>([\\s\\S]*?)</a>").matcher(html);
        while (m.find()) {
            String path = resolve(folder, m.group(1));
            String label = m.group(2).replaceAll("<[^>]*>", "").trim();
            if (label.length() > 0 && !titles.containsKey(path)) {
                titles.put(path, label);
            }
        }
    }

    private XmlPullParser openXml(String path) throws IOException, XmlPullParserException {
        byte[] data = readEntry(path);
        if (data == null) {
            throw new IOException("missing " + path);
        }
        XmlPullParser p = Xml.newPullParser();
        // A null encoding lets the parser take it from the XML declaration.
        p.setInput(new java.io.ByteArrayInputStream(data), null);
        return p;
    }

    private InputStream openEntry(String path) throws IOException {
        ZipEntry entry = this.zip.getEntry(path);
        // A path not in the zip gives null, which readEntry passes on and its callers turn into an
        // IOException.
        return entry == null ? null : this.zip.getInputStream(entry);
    }

    private byte[] readEntry(String path) throws IOException {
        InputStream in = openEntry(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Reads until read returns -1 at the end of the entry; the finally closes the stream
            // even when reading fails.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String folderOf(String path) {
        // Keeps the trailing slash: "OEBPS/Text/ch1.html" gives "OEBPS/Text/", and a top-level
        // name gives "" because lastIndexOf returns -1.
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** The zip path of href (URL-encoded, maybe with "#fragment") seen from folder. */
    private static String resolve(String folder, String href) {
        if (href == null) {
            // A missing href yields the folder itself.
            return folder;
        }
        int hash = href.indexOf('#');
        if (hash >= 0) {
            href = href.substring(0, hash);
        }
        // Decoding comes after the fragment is cut, so an encoded "%23" in a file name stays part
        // of the name.
        href = Uri.decode(href);
        // A leading slash means the zip root; otherwise the href is relative to folder.
        String path = href.startsWith("/") ? href.substring(1) : folder + href;
        ArrayList<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            // ".." drops the last part and is ignored at the root, while "." and the empty parts
            // from doubled slashes are skipped. Example: folder "OEBPS/Text/" with
            // "../Images/a%20b.jpg#x" gives "OEBPS/Images/a b.jpg".
            if (part.equals("..")) {
                if (parts.size() > 0) {
                    parts.remove(parts.size() - 1);
                }
            } else if (part.length() > 0 && !part.equals(".")) {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
