package uk.co.beldanor.lib.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Full and short forms of the street types that end a street name ("Kirkstall Road" /
 * "Kirkstall Rd"). Only the last word of a street name is its type, so only the last word is
 * replaced: "Park Lane" becomes "Park Ln", and "St Mary's Road" keeps its "St".
 */
public class AmberDictionary {

    private static final String[][] STREET_TYPES = {
            {"Road", "Rd"},
            {"Street", "St"},
            {"Avenue", "Ave"},
            {"Lane", "Ln"},
            {"Drive", "Dr"},
            {"Close", "Cl"},
            {"Crescent", "Cres"},
            {"Court", "Ct"},
            {"Place", "Pl"},
            {"Square", "Sq"},
            {"Terrace", "Ter"},
            {"Gardens", "Gdns"},
            {"Grove", "Gr"},
            {"Park", "Pk"},
            {"Parade", "Pde"},
            {"Mount", "Mt"},
            {"Walk", "Wlk"},
            {"Green", "Grn"},
            {"Boulevard", "Blvd"},
    };

    /** Lower-case full form -> short form. */
    private final Map<String, String> mShortForms = new HashMap<>();
    /** Lower-case short form -> full form. */
    private final Map<String, String> mFullForms = new HashMap<>();

    public AmberDictionary() {
        for (String[] type : STREET_TYPES) {
            mShortForms.put(type[0].toLowerCase(Locale.UK), type[1]);
            mFullForms.put(type[1].toLowerCase(Locale.UK), type[0]);
        }
    }

    /**
     * Shortens the street type: "Kirkstall Road" gives "Kirkstall Rd".
     */
    public String replaceString(String street) {
        return replaceLastWord(street, mShortForms);
    }

    /**
     * Spells the street type out: "Kirkstall Rd" (or "Kirkstall Rd.") gives "Kirkstall Road".
     */
    public String replaceStringReverse(String street) {
        return replaceLastWord(street, mFullForms);
    }

    private static String replaceLastWord(String street, Map<String, String> forms) {
        String text = street.trim();
        int wordStart = text.lastIndexOf(' ') + 1;
        String word = text.substring(wordStart);
        if (word.endsWith(".")) {
            word = word.substring(0, word.length() - 1);
        }
        String replacement = forms.get(word.toLowerCase(Locale.UK));
        if (replacement == null) {
            return street;
        }
        return text.substring(0, wordStart) + replacement;
    }
}
