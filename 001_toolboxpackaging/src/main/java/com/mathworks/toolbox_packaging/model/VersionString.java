/*
 * Orders version strings such as "1.2.3" numerically, part by part. The sentinel strings
 * "earliest" and "latest" are treated as the lowest and highest possible versions.
 */
package com.mathworks.toolbox_packaging.model;

import java.util.ArrayList;
import java.util.List;

public class VersionString implements Comparable<VersionString>
{
    private String fVersion;

    public VersionString(String version)
    {
        fVersion = version;
    }

    @Override
    public int compareTo(VersionString vs)
    {
        String vsString = vs.toString();

        // Identical text compares equal. Otherwise the sentinels decide before any parsing; for
        // example, "latest" compared with "9.9" gives 1.
        if (vsString.equals(fVersion)) {
            return 0;
        } else if (vsString.equals(RequiredAddonData.LATEST) || fVersion.equals(RequiredAddonData.EARLIEST)) {
            return -1;
        } else if (vsString.equals(RequiredAddonData.EARLIEST) || fVersion.equals(RequiredAddonData.LATEST)) {
            return 1;
        }

        List<Integer> nums1 = getNumbers(fVersion);
        List<Integer> nums2 = getNumbers(vsString);
        while (nums2.size() < nums1.size()) {
            nums2.add(0);
        }
        while (nums1.size() < nums2.size()) {
            nums1.add(0);
        }

        for (int i = 0; i < nums2.size(); i++) {
            if (nums1.get(i) > nums2.get(i)) {
                return 1;
            } else if (nums1.get(i) < nums2.get(i)) {
                return -1;
            }
        }

        return 0;
    }

    private static List<Integer> getNumbers(String string)
    {
        String[] parts = string.split("\\.");

        List<Integer> numbers = new ArrayList<>();

        for (int i = 0; i < parts.length; i++) {
            String version = parts[i];
            // A part that is not an integer counts as 0, so "1.a" compares like "1.0".
            int number = 0;
            try {
                number = Integer.parseInt(version);
            } catch (NumberFormatException e) {
            }
            numbers.add(i, number);
        }
        return numbers;
    }

    public String toString()
    {
        return fVersion;
    }

}
