// Stand-in for the host class com.mathworks.addons.AddonsLauncher.
package com.mathworks.addons;

public class AddonsLauncher {
    public static void launchAddonsManagerFor(String text, String text2, String text3) {
    }
}
