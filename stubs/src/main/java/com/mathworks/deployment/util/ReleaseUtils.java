// Stand-in for the host class com.mathworks.deployment.util.ReleaseUtils: the host's releases, named
// "R<year><a|b>". The current one is the system property "toolbox.release" (default R2024b); the known
// ones run from R2014b to the current.
package com.mathworks.deployment.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReleaseUtils {
    private static final Pattern RELEASE = Pattern.compile("R(\\d{4})([ab])");

    public static String getCurrentRelease() {
        return System.getProperty("toolbox.release", "R2024b");
    }

    public static List<String> determineListOfKnownReleases() {
        Map<String, String> current = parseReleaseString(getCurrentRelease());
        int lastYear = Integer.parseInt(current.get("year"));
        List<String> releases = new ArrayList<String>();
        for (int year = 2014; year <= lastYear; year++) {
            for (String letter : new String[] {"a", "b"}) {
                if ((year > 2014 || letter.equals("b")) && (year < lastYear || letter.compareTo(current.get("letter")) <= 0)) {
                    releases.add("R" + year + letter);
                }
            }
        }
        return releases;
    }

    /** The "year" and "letter" of a release name; an empty map for a name of another form. */
    public static Map<String, String> parseReleaseString(String release) {
        Map<String, String> parts = new HashMap<String, String>();
        Matcher matcher = RELEASE.matcher(release);
        if (matcher.matches()) {
            parts.put("year", matcher.group(1));
            parts.put("letter", matcher.group(2));
        }
        return parts;
    }
}
