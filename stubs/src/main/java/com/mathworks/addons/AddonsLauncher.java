// Stand-in for the host class com.mathworks.addons.AddonsLauncher: opens the host's add-on manager, a host
// window, so it is only logged.
package com.mathworks.addons;

public class AddonsLauncher {
    public static void launchAddonsManagerFor(String entryPoint, String identifier, String version) {
        System.err.println("[add-ons] manager opened for " + identifier + " " + version + " (" + entryPoint + ")");
    }
}
