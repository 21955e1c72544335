/*
 * Holds one downloaded file for JSON transport; readers must decode file_data before use.
 */
package ir.velsavan.iptv.model.messenger;

/** A file's content, in Base64. */
public class GetFileOutput {
    public String file_data;
}
