// Stand-in for the host class com.mathworks.mlservices.MLHelpServices: the host's help. Its documentation
// folder is the system property "toolbox.docroot" (default "help" under the host root); showing a help
// topic is the host's help browser, so it is only logged.
package com.mathworks.mlservices;

import com.mathworks.project.impl.util.Matlab;
import java.io.File;

public class MLHelpServices {
    public static void cshDisplayTopic(Object parent, String mapFile, String topic) {
        System.err.println("[help] " + topic + " (" + mapFile + ")");
    }

    public static String getDocRoot() {
        return System.getProperty("toolbox.docroot", new File(Matlab.matlabRoot(), "help").getPath());
    }
}
