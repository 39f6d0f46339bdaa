package com.mathworks.toolbox_packaging.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.deployment.widgets.IconUtils;
import com.mathworks.mde.editor.MatlabEditorApplication;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.WindowUtils;
import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.api.DeploymentProcessMonitor;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.api.SubProcessType;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.FileChooser;
import com.mathworks.project.impl.logui.BufferedLogSource;
import com.mathworks.project.impl.model.FileSetFilter;
import com.mathworks.project.impl.model.FileSetRule;
import com.mathworks.project.impl.util.SystemCommands;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.util.Log;
import com.mathworks.util.ResolutionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

/**
 * Dialog that shows the toolbox information and the outcome of the packaging process.
 */
public final class PackageDialog extends MJDialog {
    /** The deployment process **/
    private DeploymentProcess fProcess;

    /** This model is used by different components to get the params. **/
    private ReadableConfiguration fConfiguration;

    /** LogSource to allow retrieval of plaintext logs **/
    private BufferedLogSource fLogSource;

    /** Top level component of dialog **/
    private MJPanel fMainProgressDialogPanel;
    /** Panel with information about toolbox **/
    private MJPanel fToolboxInfoPanel;
    /** Toolbox screenshot icon **/
    private MJLabel fToolboxScreenshot;
    /** Panel containing screenshot **/
    private MJPanel fScreenshotPanel;
    /** Name of toolbox as entered by user **/
    private MJLabel fToolboxName;
    private MJLabel fAuthorName;
    /** Version of toolbox as entered by user **/
    private MJLabel fVersion;
    /** Summary of toolbox as entered by user **/
    private MJTextArea fToolboxSummary;
    /** Button which will close the dialog **/
    private MJButton fCloseButton;
    /** Link to open file browser **/
    private MJButton fOpenOutputFolder;
    /** Link to open log file **/
    private MJButton fOpenLogFileButton;
    /** Toolbox screenshot icon without scaling applied **/
    private BufferedImage fScreenshotImage;
    /** Boolean flag which is true if screenshot is present, otherwise false **/
    private boolean fHasScreenshot;
    /**
     * If an error was reported by the packaging process. Initially false, set to true when a command reports
     * an error.
     **/
    private boolean fWasThereAnError = false;
    /** Boolean that says whether or not the packaging process is finished. **/
    private boolean fFinished;

    /** Utility object for quikcly creating constraints  **/
    private static final CellConstraints sConstraints = new CellConstraints();
    /** If this platform has disktop capabilities. **/
    private static final boolean sIsDesktopSupported = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) && Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
    private static final String LOG_FILE_EXTENSION = ".txt";
    private static final String LOG_FILE_NAME = BuiltInResources.getString("workflow.output.tab.log");


    /**
     * @param owner the parent of this dialog. Used to position the dialog. Can be null.
     * @param process the deployment process that this will report the status of
     */
    public PackageDialog(ToolboxPackagingClient owner, final DeploymentProcess process) {
        // The dialog is modeless, so the caller can keep working while packaging runs; a null
        // owner gives an unparented dialog.
        super(owner == null ? null : (Frame)SwingUtilities.windowForComponent(owner.getComponent()), BuiltInResources.getString("progress.package.title"), false); //$NON-NLS-1$
        fProcess = process;

        fConfiguration = process.getConfiguration();
        fLogSource = new BufferedLogSource();
        fLogSource.setProcess(fProcess);

        // Must run before the panel is added below, since it creates fMainProgressDialogPanel and
        // every child component.
        initializeProgressDialog();
        WindowUtils.centerWindowOnParent(this);

        this.setName("progress.dialog");

        setLayout(new BorderLayout());
        add(fMainProgressDialogPanel, BorderLayout.CENTER);
        pack();

        if (fHasScreenshot) {
            // The screenshot is rescaled to the larger of the panel's laid-out and preferred
            // sizes, which are only known after pack() has run.
            final int maxSize = (int) Math.max(Math.max(fScreenshotPanel.getHeight(), fScreenshotPanel.getWidth()),
                Math.max(fScreenshotPanel.getPreferredSize().getHeight(), fScreenshotPanel.getPreferredSize().getWidth()));

            fScreenshotImage = IconUtils.scaleIcon(fScreenshotImage, maxSize);
            fToolboxScreenshot.setIcon(new ImageIcon(fScreenshotImage));
        }

        // The dialog stays hidden until the process reports finished or failed; finishedPackaging
        // shows it.
        this.setVisible(false);
    }

    public PackageDialog(DeploymentProcess process) {
        this(null, process);
    }

    /**
     * Create the packaging progress dialog
     */
    private void initializeProgressDialog() {
        fMainProgressDialogPanel = new MJPanel();
        fToolboxInfoPanel = new MJPanel();
        fToolboxInfoPanel.setBackground(new Color(248, 248, 246));

        fMainProgressDialogPanel.setBackground(new Color(240, 240, 240));

        fToolboxName = new MJLabel();
        fToolboxName.setText("<html><b>" + fConfiguration.getParamAsString("param.appname") + "</b></html>");
        fAuthorName = new MJLabel();
        final String authorName = fConfiguration.getParamAsString("param.authnamewatermark");
        if (authorName.isEmpty()) {
            fAuthorName.setForeground(Color.GRAY);
            fAuthorName.setText(ToolboxPackagingResourceUtils.getString("packaging.noauthor"));
        } else {
            fAuthorName.setText(authorName);
        }
        fVersion = new MJLabel(fConfiguration.getParamAsString("param.version"));

        final String summary = fConfiguration.getParamAsString("param.summary");
        fToolboxSummary = new MJTextArea();
        fToolboxSummary.setLineWrap(true);
        fToolboxSummary.setEditable(false);
        fToolboxSummary.setOpaque(false);
        if (summary.isEmpty()) {
            fToolboxSummary.setForeground(Color.GRAY);
            fToolboxSummary.setText(ToolboxPackagingResourceUtils.getString("packaging.nosummary"));
        } else {
            fToolboxSummary.setText(summary);
        }
        // Sizes the summary to its own length, clamped to 25..70 columns; a 10-character summary
        // gets 25, a 200-character one gets 70.
        fToolboxSummary.setColumns(Math.min(70, Math.max(summary.length(), 25)));

        // screenshot
        fScreenshotPanel = new MJPanel(new BorderLayout());
        fScreenshotPanel.setOpaque(false);
        fToolboxScreenshot = new MJLabel();
        fScreenshotPanel.add(fToolboxScreenshot, BorderLayout.CENTER);

        // Without a readable screenshot file, fHasScreenshot stays false and the placeholder text
        // is added only after a successful finish.
        final File screenshotFile = fConfiguration.getParamAsFile("param.screenshot");

        fHasScreenshot = false;
        if (screenshotFile != null && screenshotFile.exists()) {
            try {
                fScreenshotImage = IconUtils.readIconFromFile(screenshotFile);
                // The initial icon is 64 pixels scaled for screen resolution; the constructor
                // enlarges it once the layout size is known.
                fToolboxScreenshot.setIcon(new ImageIcon(IconUtils.scaleIcon(fScreenshotImage, ResolutionUtils
                    .scaleSize(64))));
                fHasScreenshot = true;
            } catch (IOException ignore) {

            }
        }

        // Set up the Cancel/Close.
        fCloseButton = new MJButton(BuiltInResources.getString("button.close"));
        fCloseButton.setName("progress.button.close");

        fCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel is sent on every click. While packaging runs, the button is only
                // disabled, and the dialog is hidden only after finish.
                fProcess.cancel();
                if (!fFinished) {
                    fCloseButton.setEnabled(false);
                } else {
                    setVisible(false);
                }
            }
        });

        fOpenOutputFolder = new MJButton(ToolboxPackagingResourceUtils.getString("packaging.open.output"));

        fOpenOutputFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openFileBrowser();
            }
        });
        fOpenOutputFolder.setName("package.dialog.output.hyperlink");

        fOpenLogFileButton = new MJButton(ToolboxPackagingResourceUtils.getString("packaging.openlog"));

        fOpenLogFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                saveAndOpenLogFile();
            }
        });
        fOpenLogFileButton.setName("package.dialog.log.hyperlink");

        // Screenshot in column 2 spans rows 2-5; name, version and author sit in rows 2-4 and the
        // summary in row 6, after an 8dlu gap.
        fToolboxInfoPanel.setLayout(new FormLayout("5dlu, fill:d:none, 10dlu, left:[50dlu,p,335dlu]:none, 5dlu",
            "5dlu:none, top:d:none, top:d:none, top:d:none, 8dlu:none, top:p:none, 5dlu:none"));
        fMainProgressDialogPanel.setLayout(new FormLayout("5dlu, left:d:grow, left:d:grow, 5dlu, left:d:grow, 5dlu",
            "5dlu:none, fill:p:none, 5dlu:none, fill:15dlu:none, 5dlu:none"));

        // Set up and display the image and text fields
        fToolboxInfoPanel.add(fScreenshotPanel, sConstraints.xywh(2, 2, 1, 4));

        fToolboxInfoPanel.add(fToolboxName, sConstraints.xy(4, 2));
        fToolboxInfoPanel.add(fVersion, sConstraints.xy(4, 3));
        fToolboxInfoPanel.add(fAuthorName, sConstraints.xy(4, 4));
        fToolboxInfoPanel.add(fToolboxSummary, sConstraints.xy(4, 6));

        fToolboxInfoPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        fMainProgressDialogPanel.add(fToolboxInfoPanel, sConstraints.xyw(2, 2, 4));
        fMainProgressDialogPanel.add(fCloseButton, sConstraints.xy(5, 4));

        // Both action buttons share cell (3,4); at most one is made visible, for success or for
        // error.
        fOpenLogFileButton.setVisible(false);
        fOpenOutputFolder.setVisible(false);
        fMainProgressDialogPanel.add(fOpenOutputFolder, sConstraints.xy(3, 4));
        fMainProgressDialogPanel.add(fOpenLogFileButton, sConstraints.xy(3, 4));

        // add a process monitor that checks for errors
        fProcess.addMonitorToFront(new DeploymentProcessMonitor() {
            public void subProcessStarted(SubProcessType type) {
            }

            public void commandStarted(String command) {
            }

            public void commandOutput(String output) {

            }

            public void commandError(String error) {
                // Empty error text, or text that says the operation completed successfully, does
                // not count as an error; null does.
                if (error == null || !(error.isEmpty() || error.contains("operation completed successfully"))) {
                    fWasThereAnError = true;
                }
            }

            public void finished() {
                finishedPackaging(false);
                // Recentered because the dialog was packed to a new size when it was shown.
                WindowUtils.centerWindowOnParent(PackageDialog.this);
            }

            public void failed() {
                finishedPackaging(true);
                WindowUtils.centerWindowOnParent(PackageDialog.this);
            }

            public void canceled() {
            }
        });
    }

    private void openFileBrowser() {
        final File outputFolder;
        // Falls back to the configuration file's location when no output parameter is defined.
        if (fConfiguration.getParamKeys().contains("param.output")) {
            outputFolder = fConfiguration.getParamAsFile("param.output");
        } else {
            outputFolder = fConfiguration.getFile();
        }
        try {
            SystemCommands.openFileBrowser(outputFolder, true);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(PackageDialog.this, BuiltInResources.getString("error.open.browser"),
                BuiltInResources.getString("error.open.browser.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This is called on a deployment process monitor during the finished or failed section. It sets the title,
     * updates the dialog for the outcome and shows it, once.
     *
     * @param argError if the process is being called as a failed error catch
     */
    private void finishedPackaging(boolean argError) {
        // Monitor callbacks may arrive off the event thread; this marshals the UI work onto it.
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            public void run() {
                // Guards against both finished and failed arriving, so the outcome is applied and
                // shown only once.
                if (fFinished) {
                    //if already done being packaged, nothing to be done
                    return;
                }

                if (!argError) {
                    setTitle(ToolboxPackagingResourceUtils.getString("packaging.complete"));
                } else {
                    setTitle(ToolboxPackagingResourceUtils.getString("packaging.failed"));
                }
                doFinishedActions(!argError);
                setVisible(true);
                // Set last, after the dialog is visible, so the Close button hides the dialog
                // instead of only disabling itself.
                fFinished = true;
            }
        });
    }

    /**
     * This code is done at the end of the packaging process.
     *
     * @param succeeded if the packaging succeeded with no errors.
     */
    private void doFinishedActions(boolean succeeded) {
        //Displays Open folder button if the desktop has sufficient capabilities.
        if (succeeded) {
            if (sIsDesktopSupported) {
                fOpenOutputFolder.setVisible(true);
            }
            // if image was there when the wizard started, don't need to check again
            if (!fHasScreenshot) {
                setUpNoScreenshotField();
            }
        } else if (fWasThereAnError == true) {
            if (fHasScreenshot) {
                //changing the display of the screenshot image to depict the error
                final BufferedImage currentImage = new BufferedImage(fScreenshotImage.getWidth(),
                    fScreenshotImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
                final Graphics graphics = currentImage.getGraphics();
                graphics.drawImage(fScreenshotImage, 0, 0, null);
                graphics.drawImage(
                    IconEnumerationUtils.getIcon("/com/mathworks/toolbox_packaging/plugin/resources/icons/",
                        "x_64.png").getImage(), 0, 0, null);
                fToolboxScreenshot.setIcon(new ImageIcon(currentImage));
            } else {
                fToolboxScreenshot.setIcon(IconEnumerationUtils.getIcon(
                    "/com/mathworks/toolbox_packaging/plugin/resources/icons/", "x_64.png"));
            }

            //displays a button to open log file
            fOpenLogFileButton.setVisible(true);
        }
        // Setting the summary size before pack() lets the final layout fit the whole text; the
        // dialog then stays at that size.
        resizeSummaryText();
        setResizable(false);
        pack();
    }

    /**
     * This method resizes the text area to fit all the text properly. It does
     * this by checking to see if the text area is html, and if so it layouts out
     * the area by the width of the parent component. From there it can calculate
     * the necessary height of the text area.
     */
    public void resizeSummaryText() {
        // Only HTML-rendered text carries this view; plain text keeps its column-based size.
        View htmlView = (View) fToolboxSummary.getClientProperty("html");
        if (htmlView != null) {
            // Fixing the width at the current width and leaving height at 0 makes the view report
            // the height wrapped text needs.
            htmlView.setSize(fToolboxSummary.getWidth(), 0);
            float width = htmlView.getPreferredSpan(View.X_AXIS);
            float height = htmlView.getPreferredSpan(View.Y_AXIS);
            fToolboxSummary.setPreferredSize(new Dimension((int) Math.ceil(width), (int) Math.ceil(height)));
        }
    }

    /**
     * This adds grey text to the image panel if there was no image selected
     */
    private void setUpNoScreenshotField() {
        fToolboxScreenshot.setText(ToolboxPackagingResourceUtils.getString("package.no.image"));
        fToolboxScreenshot.setForeground(Color.LIGHT_GRAY);
        // Add text to image panel
        fScreenshotPanel.add(fToolboxScreenshot, BorderLayout.CENTER);
        fScreenshotPanel.setBorder(BorderFactory.createCompoundBorder( //
            BorderFactory.createLineBorder(Color.LIGHT_GRAY), //
            BorderFactory.createEmptyBorder(0, 20, 0, 20)));
    }

    private void saveAndOpenLogFile() {
        final List<FileSetFilter> filters = new ArrayList<>();
        FileSetFilter txtFilter = new FileSetFilter(BuiltInResources.getString("details.textfiles"));
        txtFilter.addRule(new FileSetRule("*" + LOG_FILE_EXTENSION, false));
        filters.add(txtFilter);
        final FileChooser chooser = FileChooser.create(PackageDialog.this, BuiltInResources.getString("dialog.title.savelog"), //
            fConfiguration.getParamAsFile("param.output"), false, filters);
        // Suggests the localized log name plus ".txt" inside the output folder.
        chooser.setDefaultFile(new File(fConfiguration.getParamAsFile("param.output"), LOG_FILE_NAME + LOG_FILE_EXTENSION));
        final File chosen = chooser.showSaveDialog();
        // A null result means the user cancelled, and nothing is written.
        if (chosen == null) {
            return;
        }
        final String savedMessage = fLogSource.getPlainText();
        try {
            try (PrintWriter writer = new PrintWriter(new FileWriter(chosen))) {
                writer.write(savedMessage);
                writer.flush();
                writer.close();
                // PrintWriter keeps write failures to itself; checkError reports them.
                if (writer.checkError()) {
                    throw new IOException("The log was not written completely: " + chosen);
                }
                // Opens the saved log in the editor only after it was written without an
                // IOException.
                MatlabEditorApplication.getInstance().openEditor(chosen);
            }
        } catch (IOException e) {
            // Failures are logged and reported to the user; the dialog stays open.
            Log.logException(e);
            MJOptionPane.showMessageDialog(PackageDialog.this, BuiltInResources.getString("savelog.error"),
                BuiltInResources.getString("savelog.error.title"), MJOptionPane.ERROR_MESSAGE);
        }
    }
}
