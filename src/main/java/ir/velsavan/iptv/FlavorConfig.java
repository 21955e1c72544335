/*
 * Supplies the intro screens' content. Texts and titles come from string arrays, the three
 * indicator colours are resolved to colour ints, and there are three page images plus one overlay
 * repeated for each page. Everything resolves through ApplicationLoader.applicationContext, so
 * callers must run after the application's onCreate. Each list call returns a new list the caller
 * may change.
 */
package ir.velsavan.iptv;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

import ir.medu.shad.R;

/** The intro of this flavour: its pages, and whether it is the guided one (setting) or the terms one. */
public class FlavorConfig {
    /** The setting: the system property guidedIntro (e.g. -DguidedIntro=true on the start command). */
    public static boolean guidedIntro = Boolean.getBoolean("guidedIntro");

    /**
     * Boolean.getBoolean is true only when the property equals "true" in any letter case. The
     * value is read once, when the class loads, but the public field can be reassigned.
     */
    public static boolean isGuidedIntro() {
        return guidedIntro;
    }

    public static ArrayList<String> getIntroTexts() {
        return new ArrayList<>(Arrays.asList(ApplicationLoader.applicationContext.getResources().getStringArray(R.array.intro_texts)));
    }

    public static ArrayList<String> getIntroTitles() {
        return new ArrayList<>(Arrays.asList(ApplicationLoader.applicationContext.getResources().getStringArray(R.array.intro_titles)));
    }

    public static ArrayList<Integer> getIndicatorColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        // The order of these three ids sets the dot order, one dot for each image in
        // getIntroImages.
        for (int res : new int[]{R.color.intro_dot_1, R.color.intro_dot_2, R.color.intro_dot_3}) {
            colors.add(ContextCompat.getColor(ApplicationLoader.applicationContext, res));
        }
        return colors;
    }

    public static int[] getIntroImages() {
        return new int[]{R.drawable.intro_1, R.drawable.intro_2, R.drawable.intro_3};
    }

    public static int[] getIntroOverlayImages() {
        // The same overlay is used for every page, so the array has the same length (3) as
        // getIntroImages.
        return new int[]{R.drawable.intro_overlay, R.drawable.intro_overlay, R.drawable.intro_overlay};
    }
}
