// Stand-in for the host class com.mathworks.instructionset.InstructionSet: writes an instruction set, the
// XML file telling an installer how to download and install additional software:
// <instructionSet name><displayName/><license/><download url/><install type folder/></instructionSet>.
package com.mathworks.instructionset;

import java.io.File;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InstructionSet {
    private final InstructionSetModel fModel;

    private InstructionSet(InstructionSetModel model) {
        fModel = model;
    }

    public static InstructionSet.Builder makeBuilder(String matlabRoot, InstructionSetModel model) {
        return new Builder(model);
    }

    public void output(String path) throws JAXBException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("instructionSet");
            root.setAttribute("name", fModel.fName);
            document.appendChild(root);
            append(root, "displayName").setTextContent(fModel.fDisplayName);
            append(root, "license").setTextContent(fModel.fLicenseURL);
            append(root, "download").setAttribute("url", fModel.fDownloadURL);
            Element install = append(root, "install");
            install.setAttribute("type", fModel.fInstallType.fArchiveType.name());
            install.setAttribute("folder", fModel.fInstallType.fFolder);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
        } catch (Exception e) {
            throw new JAXBException("Cannot write the instruction set " + path, e);
        }
    }

    private static Element append(Element parent, String name) {
        return (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
    }

    public static class Builder {
        private final InstructionSetModel fModel;

        private Builder(InstructionSetModel model) {
            fModel = model;
        }

        public InstructionSet build() {
            return new InstructionSet(fModel);
        }
    }
}
