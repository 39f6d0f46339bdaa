// Stand-in for the host class com.mathworks.mlwidgets.explorer.util.ExplicitColorAndFontProvider.
package com.mathworks.mlwidgets.explorer.util;

public interface ExplicitColorAndFontProvider {
}
