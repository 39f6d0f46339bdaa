/*
 * A modeless dialog that reports the result of packaging a toolbox. It shows the toolbox name,
 * version, author, summary and screenshot, all read from the process configuration. A monitor
 * placed first in the deployment process's monitors records error output. When the process
 * finishes or fails, it moves onto the event dispatch thread to retitle the dialog, reveal the
 * fitting button, mark the screenshot with an X when errors were seen, and show the dialog. A
 * buffered log source attached to the same process supplies the text that the log button saves to
 * a chosen file and opens in the MATLAB editor.
 */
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
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.WindowUtils;
import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.api.DeploymentProcessMonitor;
import com.mathworks.project.api.SubProcessType;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.FileChooser;
import com.mathworks.project.impl.logui.BufferedLogSource;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.FileSetFilter;
import com.mathworks.project.impl.model.FileSetRule;
import com.mathworks.project.impl.util.SystemCommands;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.util.Log;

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
 * PackageDialog that appears when a toolbox is packaged
 */

public final class PackageDialog extends MJDialog {

	/**
	 * The process whose monitor callbacks drive this dialog; the close button cancels it.
	 */
	private DeploymentProcess fProcess;
	private Configuration fConfiguration;
	/**
	 * Collects the output of fProcess; its plain text is what saveAndOpenLogFile writes out.
	 */
	private BufferedLogSource fLogSource;

	private MJPanel fMainProgressDialogPanel;
	private MJPanel fToolboxInfoPanel;
	private MJLabel fToolboxScreenshot;
	private MJPanel fScreenshotPanel;
	private MJLabel fToolboxName;
	private MJLabel fAuthorName;
	private MJLabel fToolboxSummary;
	
	private MJButton fCloseButton;
    private MJButton fOpenOutputFolder;
    private MJButton fOpenLogFileButton;

    /**
     * Full image read from the screenshot file; the constructor replaces it with a rescaled copy,
     * which the failure X is drawn over.
     */
    private BufferedImage fScreenshotImage;
	/**
	 * True only when the screenshot file existed and was read without an IOException.
	 */
	private boolean fHasScreenshot;

	/**
	 * Set by commandError and read only on failure, where it decides whether the X mark and the
	 * log button appear.
	 */
	private boolean fWasThereAnError = false;
	/**
	 * Set at the end of finishedPackaging on the event dispatch thread; it blocks a second finish
	 * and makes the close button hide the dialog instead of only disabling itself.
	 */
	private boolean fFinished;

	/**
	 * Evaluated once when the class loads; the open-output button is revealed only when both
	 * BROWSE and OPEN are supported.
	 */
	private static final boolean sIsDesktopSupported = Desktop.isDesktopSupported() &&
		Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) &&
		Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
		
	/**
	 * Shared constraints object; xy, xyw and xywh reset it and return it, so each result is handed
	 * straight to add.
	 */
	private static final CellConstraints sConstraints = new CellConstraints();

	private static final String LOG_FILE_EXTENSION = ".txt";
	private static final String LOG_FILE_NAME = BuiltInResources.getString("workflow.output.tab.log");

	public PackageDialog(final ToolboxPackagingClient argClient, final DeploymentProcess argProcess) {
		// The owner is the window holding the client's component, or none when the client is null;
		// false makes the dialog modeless.
		super(argClient == null ? null : (Frame)SwingUtilities.windowForComponent(argClient.getComponent()), BuiltInResources.getString("progress.package.title"), false);
		fProcess = argProcess;

		fConfiguration = (Configuration)fProcess.getConfiguration();
		fLogSource = new BufferedLogSource();
		fLogSource.setProcess(fProcess);
		
		// Builds fMainProgressDialogPanel and registers the process monitor; it must run before
		// the panel is added and packed below.
		initializeProgressDialog();

		WindowUtils.centerWindowOnParent(PackageDialog.this);
		setName("progress.dialog");
		setLayout(new BorderLayout());
		add(fMainProgressDialogPanel,BorderLayout.CENTER);
        // Packing gives fScreenshotPanel real sizes, which the rescaling step reads.
        pack();
		
        //Resizes the screenshot to the correct size
		if(fHasScreenshot){
            // The scale target is the largest of the panel's actual and preferred height and
            // width. For example, an actual size of 80x64 with a preferred size of 70x64 gives 80.
            // The scaled image replaces the 64-size one set during initialization.
            fScreenshotImage = IconUtils.scaleIcon(fScreenshotImage, (int)Math.max( Math.max( fScreenshotPanel.getHeight(), fScreenshotPanel.getWidth()), Math.max( fScreenshotPanel.getPreferredSize().getHeight(), fScreenshotPanel.getPreferredSize().getWidth() ) ) );
            fToolboxScreenshot.setIcon(new ImageIcon(fScreenshotImage));
		}
		// The dialog stays hidden here; finishedPackaging shows it once the process ends.
		setVisible(false);
	}
	
	public PackageDialog(final DeploymentProcess argProcess) {
		this(null, argProcess);
	}
	
	//Adds the GUI components to the parent panel
	private void initializeProgressDialog() {

		fMainProgressDialogPanel = new MJPanel();
		fToolboxInfoPanel = new MJPanel();
        fToolboxInfoPanel.setBackground(new Color(248,248,246));
        fMainProgressDialogPanel.setBackground(new Color(240,240,240));
		
		fToolboxName = new MJLabel();
		// HTML label with the name in bold followed by the version.
		fToolboxName.setText("<html><b>" + fConfiguration.getParamAsString("param.appname") + "</b> " + fConfiguration.getParamAsString("param.version") + "</html>");
		
		//If blank, show a message that there is no author name
		fAuthorName = new MJLabel();
		final String authorString = fConfiguration.getParamAsString("param.authnamewatermark");
		// An empty author parameter shows a gray placeholder instead of blank space.
		if (authorString.isEmpty()) {
			fAuthorName.setForeground(Color.GRAY);
			fAuthorName.setText(ToolboxPackagingResourceUtils.getString("packaging.noauthor"));
		} else {
			fAuthorName.setText(authorString);
		}
		
		//If blank, show a message that there is no summary
		final String summaryContent = fConfiguration.getParamAsString("param.summary");
		fToolboxSummary = new MJLabel();
		if(summaryContent.isEmpty()){
			fToolboxSummary.setForeground(Color.GRAY);
			fToolboxSummary.setText(ToolboxPackagingResourceUtils.getString("packaging.nosummary"));
		} else {				
			// Wrapping the summary in html lets the label wrap and render markup, and it gives the
			// label the HTML view that resizeSummaryText measures.
			fToolboxSummary.setText("<html>" + summaryContent + "</html>");
		}
		
		fScreenshotPanel = new MJPanel(new BorderLayout());
		fScreenshotPanel.setOpaque(false);
		fToolboxScreenshot = new MJLabel();
		fScreenshotPanel.add(fToolboxScreenshot,BorderLayout.CENTER);

		final File file = fConfiguration.getParamAsFile("param.screenshot");
		fHasScreenshot = false;		
		
		//If the screenshot file exists, place its image inside the box
		if(file != null && file.exists())
		{
			// The icon is first scaled to 64 so the panel has a size before packing. An unreadable
			// file leaves fHasScreenshot false, so later steps treat the screenshot as missing.
			try {
				fScreenshotImage = IconUtils.readIconFromFile(file);
				fToolboxScreenshot.setIcon(new ImageIcon(IconUtils.scaleIcon(fScreenshotImage, 64)));
				fHasScreenshot = true;
			} catch (IOException e) {
				//Do nothing
			}
		}
		
		//Close button that stops processing and closes the dialog
		fCloseButton = new MJButton(BuiltInResources.getString("button.close"));
		fCloseButton.setName("progress.button.close");
		fCloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Cancel is always requested. Before the finish the button is only disabled; after
				// it, the dialog is hidden.
				fProcess.cancel();
				if(!fFinished){
					fCloseButton.setEnabled(false);
				} else {
					setVisible(false);
				}
			}
		});

        //Opens the output folder
        fOpenOutputFolder = new MJButton(ToolboxPackagingResourceUtils.getString("packaging.open.output"));
        fOpenOutputFolder.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openFileBrowser();
            }
        });
        fOpenOutputFolder.setName("package.dialog.output.hyperlink");
        //Opens the output text file of the packaging command
        fOpenLogFileButton = new MJButton(ToolboxPackagingResourceUtils.getString("packaging.openlog"));
        fOpenLogFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveAndOpenLogFile();
            }
        });
        fOpenLogFileButton.setName("package.dialog.log.hyperlink");

		//GUI formatting
		
		fToolboxInfoPanel.setLayout(new FormLayout("5dlu, fill:d:grow, 10dlu, left:[50dlu,d,250dlu]:none, 5dlu", 
				"5dlu:none, top:d:none, top:d:none, 8dlu:none, top:p:none, 5dlu:none"));
		// The main panel has the info panel across columns 2 to 5 on row 2, and buttons on row 4.
		fMainProgressDialogPanel.setLayout(new FormLayout("5dlu, left:d:grow, left:d:grow, 5dlu, left:d:grow, 5dlu", 
				"5dlu:none, fill:p:none, 5dlu:none, fill:15dlu:none, 5dlu:none"));
		
		// The screenshot spans rows 2 to 5 of column 2. Name, author and summary sit in column 4,
		// with row 4 as an 8dlu gap above the summary.
		fToolboxInfoPanel.add(fScreenshotPanel, sConstraints.xywh(2, 2, 1, 4));
		fToolboxInfoPanel.add(fToolboxName, sConstraints.xy(4, 2));
		fToolboxInfoPanel.add(fAuthorName, sConstraints.xy(4, 3));
		fToolboxInfoPanel.add(fToolboxSummary, sConstraints.xy(4, 5));

		fToolboxInfoPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		fMainProgressDialogPanel.add(fToolboxInfoPanel, sConstraints.xyw(2, 2, 4));
		fMainProgressDialogPanel.add(fCloseButton, sConstraints.xy(5, 4));
        // Both buttons share cell (3,4) and start hidden. doFinishedActions reveals at most one of
        // them: the output folder on success, or the log after a failure with errors.
        fOpenLogFileButton.setVisible(false);
        fOpenOutputFolder.setVisible(false);
        fMainProgressDialogPanel.add(fOpenOutputFolder, sConstraints.xy(3, 4));
        fMainProgressDialogPanel.add(fOpenLogFileButton, sConstraints.xy(3, 4));

		//Monitors for process errors and when the process is finished
		fProcess.addMonitorToFront(new DeploymentProcessMonitor() {
			public void subProcessStarted(final SubProcessType type){}
			public void commandStarted(final String str){}
			public void commandOutput(final String str){}
			public void commandError(final String str){
				// A null message, or a non-empty one that lacks the success phrase, counts as an
				// error. An empty string or a line such as "The operation completed successfully."
				// does not.
				if(str == null || (!str.isEmpty() && !str.contains("operation completed successfully"))){
					fWasThereAnError = true;
				}
			}
			public void finished() {
				// False means success; the dialog is recentered because packing after the finish
				// may change its size.
				finishedPackaging(false);
				WindowUtils.centerWindowOnParent(PackageDialog.this);
			}
			public void failed() {
				finishedPackaging(true);
				WindowUtils.centerWindowOnParent(PackageDialog.this);
			}
			public void canceled() {}
		});
	}

    /**
     * Opens the output folder in the OS's file browser
     */
    private void openFileBrowser(){
        File outputFolder;

        //output parameter exists only when specified, otherwise attempt to open the location of the configuration file
        if(fConfiguration.getParamKeys().contains("param.output")){
            outputFolder = fConfiguration.getParamAsFile("param.output");
        } else {
            outputFolder = fConfiguration.getFile();
        }

        //Attempts to open the output folder in the OS's main file browser
        try {
            SystemCommands.openFileBrowser(outputFolder, true);
        } catch (IOException e) {
            // A failure to launch the file browser is reported in an error dialog and not
            // rethrown.
            JOptionPane.showMessageDialog(this, BuiltInResources.getString("error.open.browser"), BuiltInResources.getString("error.open.browser.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    //Once finished, change title depending on whether successfully completed
	private void finishedPackaging(final boolean argError) {

		// Callbacks may arrive on any thread, so the UI work is moved to the event dispatch
		// thread. Checking and setting fFinished there means a later finished or failed call is
		// ignored.
		MJUtilities.runOnEventDispatchThread(new Runnable() {
			public void run() {
                //Do not finish again if already finished
                if(fFinished){
                    return;
                }

                if (!argError) {
					setTitle(ToolboxPackagingResourceUtils.getString("packaging.complete"));
				} else {
					setTitle(ToolboxPackagingResourceUtils.getString("packaging.failed"));
				}

				// argError is inverted because doFinishedActions takes a success flag.
				doFinishedActions(!argError);

				setVisible(true);
                fFinished = true;
			}
		});
	}

	//Update the dialog once complete
	private void doFinishedActions(final boolean argSuccess){
		// On success, the output button appears only where Desktop support was found, and a
		// placeholder replaces a missing screenshot.
		if(argSuccess) {
			if (sIsDesktopSupported) {
				fOpenOutputFolder.setVisible(true);
			}
			if(!fHasScreenshot){
				setUpNoScreenshotField();
			}
		} else {			
			// A failure with no recorded error output changes only the title; the screenshot and
			// buttons stay as they were.
			if(fWasThereAnError){
				if(fHasScreenshot){
					//Overlays an X mark on the screenshot as it was unsuccessful
					BufferedImage bi = new BufferedImage(fScreenshotImage.getWidth(), fScreenshotImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
					Graphics g = bi.getGraphics();
					g.drawImage(fScreenshotImage, 0, 0, null);
					g.drawImage(IconEnumerationUtils.getIcon("/com/mathworks/toolbox_packaging/plugin/resources/icons/", "x_64.png").getImage(), 0, 0, null);
					fToolboxScreenshot.setIcon(new ImageIcon(bi));
				} else {
					//No image to overlay the X on
					fToolboxScreenshot.setIcon(IconEnumerationUtils.getIcon("/com/mathworks/toolbox_packaging/plugin/resources/icons/", "x_64.png"));
				}
				fOpenLogFileButton.setVisible(true);
			}
		}
		//Resize the summary text in case it was reformatted by HTML calculations
		resizeSummaryText();
		setResizable(false);
		pack();
	}
	
	//Summary label can differ in height on HTML elements
	public void resizeSummaryText() {
		// Swing stores the HTML rendering view of a label under the "html" client property. It is
		// null when the label shows the plain-text placeholder.
		final View html = (View)fToolboxSummary.getClientProperty("html");
		if(html != null) {
			// Fixing the width to the label's current width lets the preferred Y span give the
			// wrapped height. For example, a width of 200 yields the height of the summary wrapped
			// at 200 pixels.
			html.setSize(fToolboxSummary.getWidth(), 0);
			final float w = html.getPreferredSpan(View.X_AXIS);
			final float h = html.getPreferredSpan(View.Y_AXIS);
			fToolboxSummary.setPreferredSize(new Dimension((int)Math.ceil(w), (int)Math.ceil(h)));
		}
	}

	//Adds empty filler for screenshot if none previously added
	private void setUpNoScreenshotField() {
		//No screenshot and no error.
		fToolboxScreenshot.setText(ToolboxPackagingResourceUtils.getString("package.no.image"));
		fToolboxScreenshot.setForeground(Color.LIGHT_GRAY);
		fScreenshotPanel.add(fToolboxScreenshot, BorderLayout.CENTER);
		// A light gray outline with 20-pixel padding on the left and right frames the placeholder
		// text.
		fScreenshotPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), BorderFactory.createEmptyBorder(0, 20, 0, 20)));
	}

	//If pressed, the Open button will bring a text editor to show the contents of the log
	private void saveAndOpenLogFile() {

		//Save dialog
		final List fileFilters = new ArrayList();
		// The save dialog offers a single filter matching files that end in .txt.
		final FileSetFilter txtFilter = new FileSetFilter(BuiltInResources.getString("details.textfiles"));
		txtFilter.addRule(new FileSetRule("*" + LOG_FILE_EXTENSION, false));
		fileFilters.add(txtFilter);

		//Uses the project FileChooser to choose where to save file
		final FileChooser savingDialog = FileChooser.create(PackageDialog.this, BuiltInResources.getString("dialog.title.savelog"), fConfiguration.getParamAsFile("param.output"), false, fileFilters);
		// The suggested file is the log tab name plus .txt inside that folder.
		savingDialog.setDefaultFile(new File(fConfiguration.getParamAsFile("param.output"), LOG_FILE_NAME + LOG_FILE_EXTENSION));
		final File targetFile = savingDialog.showSaveDialog();

		// A null result means the user dismissed the save dialog, so nothing is written.
		if(targetFile == null){
			return;
		} else {
			//File is now chosen here from savingDialog

			//Text of log
			final String logString = fLogSource.getPlainText();

			//Saves the text to the requested location
			try (final PrintWriter pw = new PrintWriter(new FileWriter(targetFile))) {
				// The explicit close runs before checkError; try-with-resources closes the writer
				// again on exit.
				pw.write(logString);
				pw.flush();
				pw.close();
				// PrintWriter keeps write failures to itself; checkError reports them.
				if (pw.checkError()) {
					throw new IOException("The log was not written completely: " + targetFile);
				}

				//File written; open it in the MATLAB editor
				final MatlabEditorApplication matlabEditor = MatlabEditorApplication.getInstance();
				matlabEditor.openEditor(targetFile);

			} catch (IOException e) {
				// Any write failure is logged and shown as an error dialog; nothing is opened.
				Log.logException(e);
				MJOptionPane.showMessageDialog(this, BuiltInResources.getString("savelog.error"), BuiltInResources.getString("savelog.error.title"), MJOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
