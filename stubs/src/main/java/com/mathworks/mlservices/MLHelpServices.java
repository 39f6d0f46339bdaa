// Stand-in for the host class com.mathworks.mlservices.MLHelpServices.
package com.mathworks.mlservices;

public class MLHelpServices {
    public static void cshDisplayTopic(Object objectValue, String text, String text2) {
    }
    public static String getDocRoot() {
        return null;
    }
}
