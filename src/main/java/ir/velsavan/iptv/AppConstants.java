/*
 * Holds the base-URL settings the API clients read at request time. MessengerApi uses the first
 * entry of apiUrls and rebuilds its service when that entry changes; InstaApi reads the first
 * entry of rubinoUrls on every call.
 */
package ir.velsavan.iptv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppConstants {
    /** The messenger API's base URLs (setting). */
    public static List<String> apiUrls = new ArrayList<>(Collections.singletonList("https://api1.chat.example/"));
    /** The Rubino API's base URLs (setting, as apiUrls). */
    public static List<String> rubinoUrls = new ArrayList<>(Collections.singletonList("https://rubino1.example/"));
    /** The VOD backend's base URL (setting). */
    public static String vodApiUrl = "https://vod.chat.example/";
}
