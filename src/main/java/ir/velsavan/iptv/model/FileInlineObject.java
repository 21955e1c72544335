/*
 * Maps a server file id to a local download path and writes downloads there.
 */
package ir.velsavan.iptv.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ir.velsavan.iptv.ApplicationLoader;

/** A file kept on the server, known by its id; a downloaded copy lives under files/downloads. */
public class FileInlineObject {
    public String file_id;

    public File getDownloadedFile() {
        // The name is the file id as text, so a null id gives a file named null; the path is the
        // same on every call.
        return new File(new File(ApplicationLoader.applicationContext.getFilesDir(), "downloads"), "" + file_id);
    }

    /** Keeps the file's content as its downloaded copy. */
    public File saveDownloaded(byte[] content) throws IOException {
        File path = getDownloadedFile();
        // Creates the downloads folder on first use. An existing file with the same id is
        // overwritten, and a write failure throws IOException after the stream is closed.
        path.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content);
        }
        return path;
    }
}
