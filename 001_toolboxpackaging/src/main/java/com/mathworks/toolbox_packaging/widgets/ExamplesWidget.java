/*
 * Shows a project's examples as bordered category panels of thumbnail tiles, stores them as an XML
 * string parameter, and keeps a demos.xml file in the project's first root folder in step with
 * them. setData parses the stored XML into three maps keyed by category name and builds one panel
 * per category with createCategoryWithExamples. getData turns the maps back into XML through
 * createTagString. updateWithFileAnalysisServiceOutput takes over the caller's categories, shows
 * warnings, and may back up and rewrite demos.xml. updateToolboxNameInDemosFile edits only a
 * demos.xml that opens with the generated marker comment, and getComponent's container switches
 * between the examples view and a busy indicator.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.common.icons.ApplicationIcon;
import com.mathworks.mladdonpackaging.Category;
import com.mathworks.mladdonpackaging.Example;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import com.mathworks.project.impl.util.StringUtils;
import com.mathworks.services.mlx.MlxFileUtils;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.BusyAffordance;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parameter widget whose String value is the examples XML; the maps below are the model, and the
 * panels are rebuilt from them.
 */
public class ExamplesWidget extends AbstractParamWidget<String> {

    /**
     * Outer component handed out by getComponent; it holds either fMainExamplesPanel across all
     * nine cells or fBusyContainer in the centre cell.
     */
    private final MJPanel fRefreshContainer;
    /**
     * Bordered holder for the spinner, placed in fRefreshContainer only between showAsRefreshing
     * and hideRefreshing.
     */
    private final MJPanel fBusyContainer;
    private final BusyAffordance fRefreshingBusy;
    /**
     * Three-by-three form whose centre cell (2,2) holds fWidgetContainerPanel.
     */
    private MJPanel fMainExamplesPanel;
    /**
     * Holds the warning label in row 1 and category panels in rows 3, 5, 7 and so on; its layout
     * is replaced whenever the category count is known.
     */
    private MJPanel fWidgetContainerPanel;

    private ReadableConfiguration fConfig;
    private MessageHandler fMessageHandler;

    /**
     * Filled by createCategoryWithExamples; a later panel built for the same name replaces the
     * earlier entry.
     */
    private Map<String, MJPanel> fCategoryPanelMap;         // store panels per category
    /**
     * Category model per name; getData serializes it, and after
     * updateWithFileAnalysisServiceOutput it is the caller's own map, not a copy, so later clear
     * calls empty the caller's map too.
     */
    private Map<String, Category> fCategoryNameObjectMap;                     // store objects per category
    /**
     * Example names per category, filled only while setData parses and cleared together with the
     * other maps.
     */
    private Map<String, Set<String>> fCategoryNameExampleListMap;

    /**
     * The iteration order of this set decides the order of panels on screen and of category tags
     * in the generated XML.
     */
    private Set<String> fCategoryList;                      // store names of categories

    /**
     * Shared constraint objects reused for every add to their panels, since each xy call returns
     * the same reconfigured instance.
     */
    private CellConstraints fMainPanelConstraints;
    private CellConstraints fRefreshContainerConstraints;

    /**
     * Builds the panels, then loads the current parameter value; setData has to run last because
     * it clears the maps and adds to the panels created here.
     */
    public ExamplesWidget(ReadableConfiguration config, String id, MessageHandler messageHandler)
    {
        fConfig = config;
        fMessageHandler=messageHandler;
        fCategoryPanelMap = new HashMap<>();
        fCategoryList = new HashSet<>();
        fCategoryNameObjectMap = new HashMap<>();
        fCategoryNameExampleListMap = new HashMap<>();

        fMainExamplesPanel = new MJPanel();
        fMainExamplesPanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        fWidgetContainerPanel = new MJPanel();
        fWidgetContainerPanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);

        // Columns are 5dlu margins around a growing centre; rows are a 1dlu top gap, the growing
        // content row and a 4dlu bottom gap.
        fMainExamplesPanel.setLayout(new FormLayout("5dlu, fill:d:grow, 5dlu", "1dlu, top:pref:grow, 4dlu"));
        fMainPanelConstraints = new CellConstraints();

        addContainerPane();

        // Add a container for the refreshing indicator
        fRefreshContainer = new MJPanel();
        fRefreshContainer.setOpaque(false);
        // The 7dlu margins only inset the busy container at (2,2); fMainExamplesPanel spans all
        // cells, so it ignores them.
        fRefreshContainer.setLayout(new FormLayout("7dlu, fill:d:grow, 7dlu", "7dlu, fill:d:grow, 7dlu"));
        fRefreshContainerConstraints = new CellConstraints();
        fRefreshContainer.add(fMainExamplesPanel, fRefreshContainerConstraints.xywh(1, 1, 3, 3));

        // Create the busy affordance
        fBusyContainer = new MJPanel();
        fBusyContainer.setOpaque(false);
        fBusyContainer.setLayout(new FormLayout("fill:d:grow", "fill:d:grow"));
        fBusyContainer.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        CellConstraints busyConstraints = new CellConstraints();

        fRefreshingBusy = new BusyAffordance(BusyAffordance.AffordanceSize.SIZE_32x32_SCALED);
        fBusyContainer.add(fRefreshingBusy.getComponent(), busyConstraints.xy(1, 1));
        // Reads the stored XML string for this parameter id from the configuration and builds the
        // display from it.
        setData(fConfig.getParamAsString(id));
    }

    /**
     * Clearing first makes fWidgetContainerPanel the only child of the centre cell, however often
     * this runs.
     */
    public void addContainerPane() {
        fMainExamplesPanel.removeAll();
        fMainExamplesPanel.add(fWidgetContainerPanel, fMainPanelConstraints.xy(2, 2));
    }

    /**
     * Swaps the examples view for the spinner; revalidate and repaint are needed because Swing
     * does not lay out again after removeAll and add on its own. hideRefreshing undoes this.
     */
    public void showAsRefreshing() {
        fRefreshContainer.removeAll();
        fRefreshContainer.add(fBusyContainer, fRefreshContainerConstraints.xy(2, 2));
        fRefreshingBusy.start();
        fRefreshContainer.revalidate();
        fRefreshContainer.repaint();
    }

    /**
     * Puts the examples view back across all cells and stops the spinner started by
     * showAsRefreshing.
     */
    public void hideRefreshing() {
        fRefreshContainer.removeAll();
        fRefreshContainer.add(fMainExamplesPanel, fRefreshContainerConstraints.xywh(1, 1, 3, 3));
        fRefreshingBusy.stop();
        fRefreshContainer.revalidate();
        fRefreshContainer.repaint();
    }

    /**
     * Resets the main panel and empties the container, replacing its form layout with a vertical
     * BoxLayout; setWidgetContainerPanelLayout puts a form layout back once categories exist.
     */
    private void removePanelsWhenNoExamples(){
        fMainExamplesPanel.removeAll();
        fMainExamplesPanel.add(fWidgetContainerPanel, fMainPanelConstraints.xy(2, 2));
        fWidgetContainerPanel.removeAll();
        // The new layout is set after removeAll, so no child keeps constraints from the old
        // FormLayout.
        fWidgetContainerPanel.setLayout(new BoxLayout(fWidgetContainerPanel, BoxLayout.PAGE_AXIS));
    }

    public void updateToolboxNameInDemosFile(){
        // Suppress the parser's error output
        PrintStream err = System.err;
        System.setErr(new PrintStream(new ByteArrayOutputStream()));

        // Only the first root folder is used; an empty fileset means there is no file to edit.
        Object[] rootDirs = fConfig.getFileSet("fileset.rootdir").getFiles().toArray();
        if (rootDirs.length <= 0) {
            System.setErr(err);
            return;
        }

        File rootDir = (File) rootDirs[0];
        // demos.xml is looked up directly in the root folder, not in subfolders.
        String pathToFile = rootDir.getAbsolutePath() + File.separator + "demos.xml";
        // The file is left alone when it is missing and when it is read-only, since
        // isDemosXMLWritable with viaWidget false answers false without opening a dialog.
        File demosFile = new File(pathToFile);

        // If no demos file or non editable, then do not try to open it
        if (!demosFile.exists() || !isDemosXMLWritable(demosFile.getAbsolutePath(), false)) {
            System.setErr(err);
            return;
        }

        // A null or empty toolbox name leaves the file untouched rather than blanking its name
        // elements.
        String toolboxName = fConfig.getParamAsString("param.appname");
        if(null == toolboxName || toolboxName.isEmpty()) {
            System.setErr(err);
            return;
        }

        try {
            DocumentBuilder dBuilder;
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities and external DTDs are not loaded, so the
            // parse reads only the file's own content.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(demosFile);
            // normalize merges adjacent text nodes, so a name element's text is normally a single
            // first child below.
            doc.getDocumentElement().normalize();

            // try reading just demos block
            NodeList demosList = doc.getElementsByTagName("demos");
            // The same resource text that writeDemosXmlFile puts into its marker comment.
            String autoGeneratedInfo = ToolboxPackagingResourceUtils.getString("examples.autogenerated.demos");

            // Edit demos only if representative comment is present
            NodeList list = demosList.item(0).getChildNodes();

            String commentData = null;
            // The marker comment must be the first child of "demos" but for the line break that
            // writeDemosXmlFile indents it with. Any element before it means the file is treated as
            // hand-written and left untouched.
            int first = 0;
            // Skips whitespace-only text nodes; for children "\n  ", comment, "\n  ", name, the
            // loop stops with first = 1 on the comment.
            while(list.item(first) != null && list.item(first).getNodeType() == Node.TEXT_NODE && list.item(first).getNodeValue().trim().isEmpty()) {
                first++;
            }
            // When demos holds only blank text, item(first) is null and the exception ends the
            // method through the catch block without writing.
            if(list.item(first).getNodeType() == Node.COMMENT_NODE) {
                Comment commentFromDemosXML = (Comment) list.item(first);
                commentData = commentFromDemosXML.getData();
            }

            // The marker only has to be contained in the comment, so extra text around it still
            // counts as generated; any other first node ends the method.
            if(null != commentData) {
                if(!commentData.contains(autoGeneratedInfo)){
                    return;
                }
            }
            else{
                return;
            }

            boolean modified = false;
            // Replace the name in the demos file
            for (int i = 0; i < list.getLength(); ++i) {
                // Only direct children of demos are checked, so name elements nested deeper in the
                // file keep their text.
                if (list.item(i).getNodeName().equals("name")) {
                    NodeList textForTag = list.item(i).getChildNodes();
                    // An empty name element has no text child and is skipped rather than given
                    // one.
                    if (textForTag.item(0) != null) {
                        // Use the name of the toolbox from the packaging tab if it differs
                        if(!textForTag.item(0).getNodeValue().contentEquals(toolboxName)) {
                            // modified is set only on a real change, so a file whose names already
                            // match is not rewritten.
                            textForTag.item(0).setNodeValue(toolboxName);
                            modified = true;
                        }
                    }
                }
            }

            if(modified) {
                // Write the updated nodes to demos.file
                Element xmlRoot = doc.getDocumentElement();
                Source domSrc = new DOMSource(xmlRoot);

                // No indent property is set here; the parsed whitespace nodes are still in the
                // tree, so the file keeps its existing line breaks.
                Transformer trans = TransformerFactory.newInstance().newTransformer();
                trans.transform(domSrc, new StreamResult(demosFile));
            }

        } catch (Exception e ) {
            // Failures here are ignored
        } finally {
            //Restore old behavior
            System.setErr(err);
        }
    }

    /**
     * Clears all categories and examples.
     */
    public void removeAllExamples(){
        // Only the three model maps are cleared; removePanelsWhenNoExamples empties the display,
        // and afterwards getData returns null.
        fCategoryList.clear();
        fCategoryNameExampleListMap.clear();
        fCategoryNameObjectMap.clear();
        removePanelsWhenNoExamples();
        fireListeners();
    }

    /**
     * This is the main method which updates the widget
     */
    public void updateWithFileAnalysisServiceOutput(Set<String> categoryList,
                                                    Map<String, Category> categoryMap,
                                                    String validDemoLocation,
                                                    boolean invalidFormat,
                                                    boolean missingExampleFilePresent,
                                                    boolean regenerateDemosXML) {

        // removeAllExamples fires listeners once with an empty model before the final
        // fireListeners below.
        removeAllExamples();
        fWidgetContainerPanel.removeAll();

        CellConstraints cc = new CellConstraints();

        // With no categories and no error flag the view is emptied; an invalid format or a missing
        // example file still goes on so a warning can be shown even with no categories.
        if(categoryList.isEmpty() && categoryMap.isEmpty() && !invalidFormat && !missingExampleFilePresent) {
            removePanelsWhenNoExamples();
            fireListeners();
            return;
        }
        else{
            addContainerPane();
        }

        // The caller's set and map are kept by reference, not copied.
        this.fCategoryList = categoryList;
        this.fCategoryNameObjectMap = categoryMap;

        // Sizes the layout for one row pair per category; displayWarningsAndRegenerateDemosXML may
        // replace it with one more pair.
        setWidgetContainerPanelLayout(fCategoryList.size());

        // displays warning labels and rewrites the demos file when needed
        displayWarningsAndRegenerateDemosXML(validDemoLocation,
                                             invalidFormat,
                                             missingExampleFilePresent,
                                             regenerateDemosXML,
                                             cc);

        // Row 1 is for the warning label and even rows are 2dlu gaps, so category panels go in odd
        // rows from 3; with two categories the rows are 1 to 5 and panels land in rows 3 and 5.
        int row = 3;
        for (String categoryName : fCategoryList) {
            // Label and Panel
            MJPanel p = createCategoryWithExamples(categoryName);
            fWidgetContainerPanel.add(p, cc.xy(2, row));
            row=row+2;
        }
        fireListeners();
    }

    // display proper label on top for category panel display
    private void displayWarningsAndRegenerateDemosXML(String validDemoLocation,
                                                      boolean invalidFormat,
                                                      boolean missingExampleFilePresent,
                                                      boolean regenerateDemosXML,
                                                      CellConstraints cc) {
        // With n categories the new layout has 2n + 3 rows, set before the label is added so its
        // constraints are stored in the layout actually used.
        if(!fCategoryList.isEmpty()){
            setWidgetContainerPanelLayout(fCategoryList.size() + 1);
        }
        boolean messageHasBeenFormed = false;
        String warningMessage = "";
        boolean isErroredDemosFile = invalidFormat || missingExampleFilePresent;
        // noWarning holds only when none of the three flags is set.
        boolean noWarning = (!regenerateDemosXML) && (!invalidFormat) && (!missingExampleFilePresent);
        // The read-only dialog can appear only when some flag is set; otherwise a read-only file
        // just yields false.
        boolean demosXMLWritable = isDemosXMLWritable(validDemoLocation, !noWarning);
        // This branch covers a file without errors and any regeneration request; in it a warning
        // forms only when the file is read-only and regeneration was requested.
        if((!invalidFormat && !missingExampleFilePresent) || regenerateDemosXML){
            if(!demosXMLWritable && !noWarning) {
                warningMessage = addToLabelText(warningMessage, ToolboxPackagingResourceUtils.getString("examples.found.toolbox"));
                warningMessage = addToLabelText(warningMessage, ToolboxPackagingResourceUtils.getString("examples.demos.nonwritable.warning"));
                messageHasBeenFormed = true;
            }
        }
        else{
            // A format error takes precedence over missing example files; only one of the two
            // messages is shown.
            if(invalidFormat){
                warningMessage = addToLabelText(warningMessage, ToolboxPackagingResourceUtils.getString("examples.incorrectdemosfile.formaterror"));
            }
            else{
                warningMessage = addToLabelText(warningMessage, ToolboxPackagingResourceUtils.getString("examples.incorrectdemosfile.missingexamples") );
            }
            messageHasBeenFormed = true;
            // Example: invalidFormat true, regeneration not requested, three categories, writable
            // file: the format message and the regenerate note are joined, demos.xml is copied to
            // demos.xml.bak, and the write below then replaces it.
            if(fCategoryList.size() > 0 && demosXMLWritable) {
                warningMessage = addToLabelText(warningMessage, ToolboxPackagingResourceUtils.getString("examples.regenerate"));
                // backup demos.xml before regenerating it
                backUpExistingDemosXMLFile(validDemoLocation);
            }
        }

        if(messageHasBeenFormed) {
            // The message is HTML-wrapped to the width of fWidgetContainerPanel at ratio 1 and
            // placed in row 1, above the category rows.
            MJLabel label = new MJLabel(StringUtils.addWordWrappingWithHTMLByRatio(warningMessage, fWidgetContainerPanel, 1));
            fWidgetContainerPanel.add(label, cc.xy(2, 1));
            fWidgetContainerPanel.revalidate();
        }

        // overwrite demos.xml if it doesnt exist, if it is erroneous or if regeneration is requested
        if( (validDemoLocation.isEmpty() || regenerateDemosXML || isErroredDemosFile) && fCategoryList.size() > 0 && demosXMLWritable) {
            // Reached when there is no demos file (empty location, which names no existing file
            // and so counts as writable), regeneration was requested, or the file has errors, and
            // there are categories and write access.
            writeDemosXmlFile(fConfig, fCategoryList, fCategoryNameObjectMap);
        }
    }

    public void backUpExistingDemosXMLFile(String validDemoLocation) {
        // The backup path is the full file path with .bak appended, so /tb/demos.xml becomes
        // /tb/demos.xml.bak, replacing any earlier backup.
        File existingDemosXML = new File(validDemoLocation);
        File backUpDemosXML = new File(existingDemosXML + ".bak");
        // Nothing is copied unless the path names an existing regular file; a failed copy is
        // printed and the caller goes on to overwrite the file anyway.
        if(existingDemosXML.isFile()) {
            try {
                FileUtils.copyFile(existingDemosXML, backUpDemosXML, false, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins with one space only when there is already text: "" and "A" give "A", and "A" and "B"
     * give "A B". A null oldText throws.
     */
    public static String addToLabelText(String oldText, String addText){
        String ret = oldText;
        if(!oldText.isEmpty()){
            ret+= " ";
        }
        ret+=addText;
        return ret;
    }

    /**
     * Returns true for a missing file and for a writable one. A read-only file returns false
     * unless viaWidget is set and the user answers Yes.
     */
    public boolean isDemosXMLWritable(String demoFileUrl, boolean viaWidget){
        // A path naming no existing file skips the check and returns true, so a missing demos.xml
        // is treated as writable.
        File file = new File(demoFileUrl);
        if(file.exists() && !file.canWrite()){
            if(viaWidget) {
                String dialogMessage = MessageFormat.format(ToolboxPackagingResourceUtils.getString("examples.demos.nonwritable.dialog"), demoFileUrl);
                int selectedOption = fMessageHandler.showMessage(JOptionPane.QUESTION_MESSAGE,
                        ToolboxPackagingResourceUtils.getString("examples.demos.nonwritable.title"),
                        dialogMessage,
                        JOptionPane.YES_NO_OPTION);
                // Only Yes makes the file writable; No or closing the dialog leaves it. The result
                // of setWritable is not checked, so true is returned regardless.
                if (selectedOption == JOptionPane.YES_OPTION) {
                    // Makes the file writable after a Yes answer.
                    file.setWritable(true);
                } else {
                    return false;
                }
            }
            else{
                return false;
            }
        }
        return true;
    }

    // set the user defined row count layout
    private void setWidgetContainerPanelLayout(int size) {
        // Example: size 2 gives "top:d:grow, 2dlu, top:pref:grow, 2dlu, top:pref:grow", five rows;
        // size 0 leaves only the first row.
        String layoutInfo = "top:d:grow";
        layoutInfo += com.mathworks.util.StringUtils.repeat(", 2dlu, top:pref:grow", size);
        // Replacing the layout drops the cell constraints stored in the old one, so callers set it
        // before adding children.
        fWidgetContainerPanel.setLayout(new FormLayout("2dlu, fill:pref:grow, 2dlu", layoutInfo));
    }

    /**
     * Writes demos.xml into the first root folder as a root demos element holding the marker
     * comment first, then name, type, icon, an empty website, description, and one tag per
     * category from Category.getDemoXMLCategoryTag.
     */
    public static void writeDemosXmlFile(ReadableConfiguration config,
                                         Set<String> categoryList,
                                         Map<String, Category> categoryMap) {
        // An empty category set writes nothing, so an existing file stays as it is.
        if(!categoryList.isEmpty()) {
            try {
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

                // root elements
                Document doc = docBuilder.newDocument();
                // The marker comment is what updateToolboxNameInDemosFile looks for before it will
                // edit the file.
                String autoGeneratedInfo = ToolboxPackagingResourceUtils.getString("examples.autogenerated.demos");
                Comment compIdentifier = doc.createComment(autoGeneratedInfo);
                Element rootElement = doc.createElement("demos");
                rootElement.appendChild(compIdentifier);
                doc.appendChild(rootElement);

                // name child with toolbox name
                Element name = doc.createElement("name");
                name.appendChild(doc.createTextNode(config.getParamAsString("param.appname")));
                rootElement.appendChild(name);

                Element type = doc.createElement("type");
                type.appendChild(doc.createTextNode("toolbox"));
                rootElement.appendChild(type);

                Element icon = doc.createElement("icon");
                icon.appendChild(doc.createTextNode("HelpIcon.DEMOS"));
                rootElement.appendChild(icon);

                Element website = doc.createElement("website");
                rootElement.appendChild(website);

                Element description = doc.createElement("description");
                String appDescription = config.getParamAsString("param.description");
                description.appendChild(doc.createTextNode(appDescription));
                rootElement.appendChild(description);

                // category child
                for (String catName : categoryList) {
                    // A category name missing from categoryMap throws here; the catch below prints
                    // it and no file is written.
                    rootElement.appendChild(categoryMap.get(catName).
                            getDemoXMLCategoryTag(catName, doc));
                }

                // write the content into xml file
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                // Indenting puts a line break before the marker comment, which is the whitespace
                // updateToolboxNameInDemosFile skips when it looks for the comment.
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                DOMSource source = new DOMSource(rootElement);
                Object[] rootDirs = config.getFileSet("fileset.rootdir").getFiles().toArray();
                // An empty root fileset throws here and is only printed.
                File demosXML = new File(((File) rootDirs[0]).getAbsolutePath() + File.separator + "demos.xml");
                StreamResult result = new StreamResult(demosXML);
                // Any read-only flag is cleared before writing, so this call overwrites a
                // read-only demos.xml.
                demosXML.setWritable(true);
                transformer.transform(source, result);
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addExampleToCategory(String category,
                                     String exampleName,
                                     String exampleZipFileName,
                                     String mainFileForExample,
                                     String thumbnailUrl,
                                     List<String> imageUrls) {

        // The category must already be in the map or this throws; only the model changes, so
        // panels built earlier are not redrawn here.
        Category cat = fCategoryNameObjectMap.get(category);
        cat.addExampleToCategory(category,
                                 exampleName,
                                 exampleZipFileName,
                                 mainFileForExample,
                                 thumbnailUrl,
                                 imageUrls);
        fireListeners();
    }

    /**
     * Builds one category's panel: a label in row 1 and a grid of example tiles in row 2, at most
     * five tiles per row.
     */
    public MJPanel createCategoryWithExamples(String categoryName){

        // Thumbnail paths are resolved against the first root folder; an empty fileset throws out
        // of this method.
        Object[] rootDir = fConfig.getFileSet("fileset.rootdir").getFiles().toArray();
        String absRootPath = rootDir[0].toString();

        MJPanel categoryPanel = new MJPanel();
        MJLabel categoryLabel = new MJLabel(categoryName);
        MJPanel examplePanel = new MJPanel();
        MJScrollPane scrollPane = new MJScrollPane(categoryPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The category must be in fCategoryNameObjectMap or this throws.
        List<Example> examples = fCategoryNameObjectMap.get(categoryName).getExampleList();

        // 70dlu is for image size with buttons, 2dlu gap
        String vLabelSpec = "2dlu";
        String vLabelRepeatSpec = ", 5dlu, top:pref:grow";
        String vButtonSpec = "top:pref:grow";
        String vButtonRepeatSpec = ", 70dlu, 2dlu";
        String vMainRepeatSpec = "";
        int buttonOneColumnStartCoordinate = 2;
        int buttonOneRowStartCoordinate = 1;
        categoryLabel.setVisible(true);
        // The 15dlu first row holds the category label, and the tile panel spans columns 2 and 3
        // of the second row.
        categoryPanel.setLayout(new FormLayout("5dlu, left:pref:grow, left:pref:none, 1dlu", "15dlu, top:pref:grow, 2dlu"));
        CellConstraints cc = new CellConstraints();
        categoryPanel.setName(categoryName);
        categoryPanel.add(categoryLabel, cc.xy(2, 1));
        // Two pixels of empty space above and below sit outside the light grey line.
        categoryPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0), BorderFactory.createLineBorder(Color.LIGHT_GRAY)));
        categoryPanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);

        examplePanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        // Columns are capped at five tiles: seven examples still give "2dlu" plus five ", 70dlu,
        // 2dlu" pairs, eleven columns with tiles in columns 2, 4, 6, 8 and 10.
        if(examples.size() > 5) {
            vMainRepeatSpec += vLabelSpec + com.mathworks.util.StringUtils.repeat(vButtonRepeatSpec, 5);
        }
        else{
            vMainRepeatSpec += vLabelSpec + com.mathworks.util.StringUtils.repeat(vButtonRepeatSpec, examples.size());
        }
        int columnCoordinate = buttonOneColumnStartCoordinate;
        int rowCoordinate = buttonOneRowStartCoordinate;
        // Rows are one content row plus one 5dlu gap and row pair per full five examples: seven
        // examples give three rows, tiles in rows 1 and 3; zero examples give one column and one
        // row.
        examplePanel.setLayout(new FormLayout(vMainRepeatSpec, vButtonSpec + com.mathworks.util.StringUtils.repeat(vLabelRepeatSpec, examples.size()/5)));
        CellConstraints exampleConstraints = new CellConstraints();
        // adding buttons
        for(Example example: examples) {
            // construct parameters
            String exampleTitle = example.getExampleName();
            String thumbnailUrl = example.getThumbnailFileName();
            boolean hasImage = true;

            MJLabel image = new MJLabel();
            MJLabel exampleName = new MJLabel(exampleTitle);
            exampleName.setForeground(Color.RED);
            exampleName.setBackground(Color.WHITE);
            exampleName.setSize(new Dimension(ResolutionUtils.scaleSize(50), ResolutionUtils.scaleSize(50)));
            exampleName.setOpaque(true);

            String pathForImage;
            if(!thumbnailUrl.isEmpty()) {
                    // Example: root /tb and thumbnail images/a.png give /tb/images/a.png on a
                    // system with "/" as separator.
                    pathForImage = absRootPath + File.separator + thumbnailUrl;
                    Image img = new ImageIcon(pathForImage).getImage();
                    // The thumbnail is scaled to 100 by 50 pixels, adjusted for screen resolution.
                    Image imgScaled = img.getScaledInstance(ResolutionUtils.scaleSize(100), ResolutionUtils.scaleSize(50), Image.SCALE_SMOOTH);

                    ImageIcon imageIcon = new ImageIcon(imgScaled);
                    image.setIcon(imageIcon);
            }
            else{
                // Without a thumbnail, a live script main file gets the editor icon. Any other
                // example has no image.
                if(MlxFileUtils.isMlxFile(example.getMainFileName())){
                    image.setIcon(ApplicationIcon.LIVE_EDITOR_48x48.getIcon());
                }
                else{
                    hasImage = false;
                }
            }

            // panel showing the example thumbnail
            TranslucentPanel buttonItem = new TranslucentPanel(hasImage, exampleTitle);

            // Each tile is a single 70dlu column over two 25dlu rows, and the image spans both
            // rows.
            buttonItem.setLayout(new FormLayout("center:70dlu", "25dlu, 25dlu"));
            buttonItem.add(image, new CellConstraints().xywh(1, 1, 1, 2));
            image.setOpaque(false);
            buttonItem.setBackground(Color.WHITE);
            buttonItem.repaint();

            examplePanel.add(buttonItem, exampleConstraints.xy(columnCoordinate, rowCoordinate));

            // Steps by two to skip the gap columns; after column 10 the next tile starts column 2
            // two rows down, past the 5dlu gap row.
            columnCoordinate += 2;
            if(columnCoordinate > 10){
                columnCoordinate = 2;
                rowCoordinate = rowCoordinate + 2;
            }
        }

        categoryPanel.add(examplePanel, cc.xyw(2, 2, 2));
        scrollPane.getViewport().add(categoryPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Stored by category name.
        fCategoryPanelMap.put(categoryName, categoryPanel);
        fWidgetContainerPanel.revalidate();
        fWidgetContainerPanel.repaint();
        fMainExamplesPanel.revalidate();
        fMainExamplesPanel.repaint();

        return categoryPanel;
    }

    /**
     * Serializes the model as an examples root with one tag per category from
     * Category.getCategoryTag; getData returns this string, and setData reads it back by looking
     * for exampleCategory elements.
     */
    public static String createTagString(Set<String> categoryList, Map<String, Category> categoryMap) {
        StringWriter sw = new StringWriter();
        StreamResult streamResult = new StreamResult(sw);
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("examples");

            // category child
            for (String catName : categoryList) {
                // A name without a Category in the map throws, and the method then returns null.
                rootElement.appendChild(categoryMap.get(catName).getCategoryTag(catName, doc));
            }
            doc.appendChild(rootElement);

            // write the content into a string
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(rootElement);
            transformer.transform(source, streamResult);

            // The indented XML text collected in the StringWriter.
            return streamResult.getWriter().toString();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure is printed and null is returned, the same value getData gives for an empty
        // model.
        return null;
    }

    /**
     * Only the outer container is enabled or disabled; Swing's setEnabled does not pass down to
     * child components.
     */
    public void setEnabled(boolean enabled) {
        getComponent().setEnabled(enabled);
    }

    /**
     * Rebuilds the model and panels from the stored XML; the maps are cleared first so a null,
     * empty or unreadable value leaves no stale categories.
     */
    @Override
    public void setData(String data) {
        fCategoryList.clear();
        fCategoryNameExampleListMap.clear();
        fCategoryNameObjectMap.clear();

        fWidgetContainerPanel.removeAll();

        // Null or empty data skips parsing; the empty-category check at the end then resets the
        // panels.
        if(null == data || data.isEmpty()){

        }
        else {
            addContainerPane();

            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // The same entity and DTD settings as in updateToolboxNameInDemosFile, so parsing
                // reads only the given string.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                // The string is encoded as UTF-8 bytes, and the parser reads those bytes.
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(data.getBytes("utf-8"))));
                doc.getDocumentElement().normalize();
                // getElementsByTagName finds exampleCategory elements at any depth, not only under
                // the root.
                NodeList categories = doc.getElementsByTagName("exampleCategory");

                // iterating through each category
                for (int index = 0; index < categories.getLength(); index++) {
                    Node categoryNode = categories.item(index);
                    if (categoryNode instanceof Element) {
                        // A category without a name attribute throws; the catch below prints it,
                        // and the panel-building loop is skipped.
                        String categoryName = categories.item(index).getAttributes().getNamedItem("name").getNodeValue();
                        Category category = new Category(categoryName, "");
                        // Only direct element children count as examples; whitespace text between
                        // them fails the instanceof check.
                        NodeList examples = categoryNode.getChildNodes();
                        Set<String> exampleList = new HashSet<>();

                        // iterating through each example in category
                        for (int j = 0; j < examples.getLength(); j++) {
                            Node exampleNode = examples.item(j);
                            if (exampleNode instanceof Element) {
                                String exampleName = examples.item(j).getAttributes().getNamedItem("name").getNodeValue();
                                exampleList.add(exampleName);

                                // iterating through each tag in example
                                String exampleUrl = "";
                                String mainFileForExample = "";
                                String thumbnailUrl = "";
                                List<String> imageUrls = new LinkedList<>();
                                NodeList fileOrImageUrl = exampleNode.getChildNodes();
                                for (int k = 0; k < fileOrImageUrl.getLength(); k++) {
                                    if (fileOrImageUrl.item(k) instanceof Element) {
                                        // Each file child needs a type attribute. Unknown types
                                        // are ignored, a repeated source, main or thumbnail keeps
                                        // the last value, and image values build up in order, so
                                        // image children a.png then b.png give [a.png, b.png].
                                        switch (fileOrImageUrl.item(k).getAttributes().getNamedItem("type").getNodeValue()) {
                                            case "source":
                                                if (fileOrImageUrl.item(k).getFirstChild() != null) {
                                                    exampleUrl = fileOrImageUrl.item(k).getFirstChild().getTextContent();
                                                }
                                                break;
                                            case "main":
                                                if (fileOrImageUrl.item(k).getFirstChild() != null) {
                                                    mainFileForExample = fileOrImageUrl.item(k).getFirstChild().getTextContent();
                                                }
                                                break;
                                            case "thumbnail":
                                                if (fileOrImageUrl.item(k).getFirstChild() != null) {
                                                    thumbnailUrl = fileOrImageUrl.item(k).getFirstChild().getTextContent();
                                                }
                                                break;
                                            case "image":
                                                if (fileOrImageUrl.item(k).getFirstChild() != null) {
                                                    imageUrls.add(fileOrImageUrl.item(k).getFirstChild().getTextContent());
                                                }
                                                break;
                                        }
                                    }
                                }
                                // A category is recorded only once it has an example element, so
                                // an exampleCategory without one is dropped. A second
                                // exampleCategory with the same name puts a new Category and name
                                // set in its place, so only the later one's examples remain.
                                fCategoryList.add(categoryName);
                                fCategoryNameObjectMap.put(categoryName, category);
                                fCategoryNameExampleListMap.put(categoryName, exampleList);
                                category.addExampleToCategory(categoryName, exampleName, exampleUrl, mainFileForExample, thumbnailUrl, imageUrls);
                            }
                        }
                    }
                }
                // drawing all the added stuff
                fWidgetContainerPanel.removeAll();

                // Sized for the parsed categories; no warning label is added here, so row 1 stays
                // empty.
                setWidgetContainerPanelLayout(fCategoryList.size());

                // adding to the form layout
                CellConstraints cc = new CellConstraints();
                // Same odd-row placement as in updateWithFileAnalysisServiceOutput, first category
                // in row 3.
                int row = 3;
                for (String key : fCategoryList) {
                    // Label and Panel
                    MJPanel p = createCategoryWithExamples(key);
                    fWidgetContainerPanel.add(p, cc.xy(2, row));
                    row = row + 2;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers null or empty data, data with no usable category, and a parse failure before any
        // category was recorded.
        if(fCategoryList.isEmpty()) {
            removePanelsWhenNoExamples();
        }
        fireListeners();
    }

    /**
     * Returns null rather than an empty examples element when both the category set and the
     * category map are empty, for example after removeAllExamples.
     */
    @Override
    public String getData() {
        if(fCategoryList.isEmpty() && fCategoryNameObjectMap.isEmpty()) {
            return null;
        }
        // need to return a category tags in string
        return createTagString(fCategoryList, fCategoryNameObjectMap);
    }

    /**
     * Always the refresh container, so the examples view and the busy indicator appear in the same
     * place.
     */
    @Override
    public Component getComponent() {
        return fRefreshContainer;
    }

    /**
     * The category must exist in the map or this throws; panels built earlier are not redrawn
     * here.
     */
    public void removeExampleFromCategory(String exampleName, String categoryName) {
        fCategoryNameObjectMap.get(categoryName).removeExampleFromCategory(exampleName, categoryName);
        fireListeners();
    }
}
