/*
 * Routes a URI to one of the app's own activities and reports whether any of them could take it.
 */
package links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a link inside the app when one of the app's own screens handles it. */
public class LinkHandler {
    public static boolean tryOpen(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        // When no in-app activity matches, nothing is started and false lets the caller fall back
        // to other handling.
        if (intent.resolveActivity(context.getPackageManager()) == null) return false;
        context.startActivity(intent);
        return true;
    }
}
