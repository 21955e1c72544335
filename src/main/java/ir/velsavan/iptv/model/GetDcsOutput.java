/*
 * default_api_urls holds the API base addresses taken from that list.
 */
package ir.velsavan.iptv.model;

import java.util.List;

/** The saved data-centre list. */
public class GetDcsOutput {
    public List<String> default_api_urls;
}
