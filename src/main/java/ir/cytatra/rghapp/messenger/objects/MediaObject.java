/*
 * Wraps a file for the photo viewer. When the file is null, the viewer opens empty.
 */
package ir.cytatra.rghapp.messenger.objects;

import ir.velsavan.iptv.model.FileInlineObject;

/** A photo or video shown by the photo viewer. */
public class MediaObject {
    public FileInlineObject file;

    public MediaObject(FileInlineObject file) {
        this.file = file;
    }
}
