// Stand-in for the host class com.mathworks.addons_common.exceptions.IdentifierNotFoundException.
package com.mathworks.addons_common.exceptions;

public class IdentifierNotFoundException extends RuntimeException {
}
