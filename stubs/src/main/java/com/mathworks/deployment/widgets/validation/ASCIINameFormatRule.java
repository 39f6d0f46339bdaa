// Stand-in for the host class com.mathworks.deployment.widgets.validation.ASCIINameFormatRule.
package com.mathworks.deployment.widgets.validation;

public class ASCIINameFormatRule {
    public ASCIINameFormatRule() {
    }
}
