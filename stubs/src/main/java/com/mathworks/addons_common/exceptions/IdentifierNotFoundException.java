// Stand-in for the host class com.mathworks.addons_common.exceptions.IdentifierNotFoundException: no
// installed add-on has the identifier asked for.
package com.mathworks.addons_common.exceptions;

public class IdentifierNotFoundException extends RuntimeException {
    public IdentifierNotFoundException(String identifier) {
        super("No installed add-on has the identifier " + identifier);
    }
}
