// Stand-in for the host class com.mathworks.mladdonpackaging.AddonConfiguration.
package com.mathworks.mladdonpackaging;

import java.util.ArrayList;

public class AddonConfiguration {
    public AddonConfiguration(ArrayList<String> arrayList, ArrayList<String> arrayList2, String text, String text2) {
    }
}
