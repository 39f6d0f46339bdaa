package com.mathworks.toolbox_packaging.model;

import com.mathworks.deployment.util.ReleaseUtils;

import java.util.Map;

/**
 * A class to handle comparison of MATLAB release strings
 */
public class ReleaseString implements Comparable<ReleaseString>
{
    private String fRelease;

    private final static String sFirstHalf = "a";
    private final static String sLastHalf = "b";

    private final static String sYearMatch = "year";
    private final static String sLetterMatch = "letter";
    private final static String sLatestYear = "latest";

    public ReleaseString(String release)
    {
        fRelease = release;
    }

    @Override
    public int compareTo(ReleaseString other)
    {
        // A null other throws NullPointerException, as it does for a null fRelease.
        final String otherRelease = other.toString();

        if (fRelease.equals(otherRelease))
        {
            // String with the same value are always "equal" for UI purposes, even
            // though this isn't always true when the releases are symantically different.
            return 0;
        }

        // The literal "latest" is handled before parsing because it has no year or letter to
        // parse.
        if (otherRelease.equals(sLatestYear))
        {
            // Nothing is later than "latest"
            return -1;
        }
        else if (fRelease.equals(sLatestYear))
        {
            // "latest" is later than every (valid) release string
            return 1;
        }

        final Map<String, String> rex = ReleaseUtils.parseReleaseString(fRelease);
        // Throws NumberFormatException if the parsed year is absent or not numeric.
        final int year = Integer.parseInt(rex.get(sYearMatch));
        final String letter = rex.get(sLetterMatch);

        final Map<String, String> rex2 = ReleaseUtils.parseReleaseString(otherRelease);
        final int year2 = Integer.parseInt(rex2.get(sYearMatch));
        final String letter2 = rex2.get(sLetterMatch);

        if (year == year2 && letter.equals(letter2))
        {
            return 0;
        }
        // If it's either a later year or the same year but not first half against second half, then it's later
        else if ((year > year2) || (year == year2 && !(letter.equals(sFirstHalf) && letter2.equals(sLastHalf))))
        {
            return 1;
        }
        else
        {
            return -1;
        }
    }

    @Override
    public String toString()
    {
        return fRelease;
    }
}
