package ir.velsavan.iptv.model;

import java.io.File;

import ir.velsavan.iptv.ApplicationLoader;

/** A file kept on the server, known by its id; a downloaded copy lives under files/downloads. */
public class FileInlineObject {
    public String file_id;

    public File getDownloadedFile() {
        return new File(new File(ApplicationLoader.applicationContext.getFilesDir(), "downloads"), "" + file_id);
    }
}
