// Stand-in for the host class com.mathworks.deployment.widgets.WatermarkedMJTextField.
package com.mathworks.deployment.widgets;

import com.mathworks.deployment.widgets.validation.ASCIINameFormatRule;
import com.mathworks.mwswing.MJTextField;
import javax.swing.event.ChangeListener;

public class WatermarkedMJTextField extends MJTextField {
    public WatermarkedMJTextField(String text, String text2) {
    }
    public void addBroadChangeListener(ChangeListener changeListener) {
    }
    public void addGranularChangeListener(ChangeListener changeListener) {
    }
    public void addValidator(ASCIINameFormatRule aSCIINameFormatRule) {
    }
    public String getActualText() {
        return null;
    }
    public boolean isEmpty() {
        return false;
    }
    public void setErrorState(boolean flag, String text) {
    }
}
