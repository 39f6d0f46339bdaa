// Stand-in for the host class com.mathworks.instructionset.InstructionSetModel.
package com.mathworks.instructionset;

public class InstructionSetModel {
    public InstructionSetModel(String text, String text2, ExtractInstallType extractInstallType, String text3, String text4, String text5, boolean flag) {
    }
}
