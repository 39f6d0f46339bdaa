// Stand-in for the host class com.mathworks.instructionset.InstructionSet.
package com.mathworks.instructionset;

import javax.xml.bind.JAXBException;

public class InstructionSet {
    public static InstructionSet.Builder makeBuilder(String text, InstructionSetModel instructionSetModel) {
        return null;
    }
    public void output(String text) throws JAXBException {
    }

    public static class Builder {
        public InstructionSet build() {
            return null;
        }
    }
}
