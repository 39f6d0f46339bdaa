package com.mathworks.toolbox_packaging.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJProgressBar;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.ResourceUtils;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Set;

/**
 * Shows dependency analysis progress with run and cancel links and completed or canceled labels;
 * all state changes go through setUIForRunningProgress on the event thread.
 */
public class ProgressBarPanel extends MJPanel {
	
	private RequiredFilesComponent fRequiredFilesComponent;
	private RequirementsFileGroupWorker fRequirementsFileGroupWorker;

	private HyperlinkMJLabel fCancelAnalysis;
	private HyperlinkMJLabel fRunAnalysis;
	private MJLabel fPercentageCompleteLabel;
	private String fProgressPercentageString;
	private MJLabel fProgressCompleted;
	private MJLabel fProgressCanceled;
	private MJProgressBar fProgress;
	
	private boolean fIsUISetForActiveProgress;
	
	private static final int MAX_PROGRESS = 100;
	/**
	 * The bar maximum is MAX_PROGRESS times PRECISION, 1,000,000, so fractional percents add up
	 * without losing much to integer rounding, for example 0.25 percent adds 2,500.
	 */
	private static final int PRECISION = 10000;
	
	/**
	 * Progress bar that controls the dependency analysis. 
	 */
	ProgressBarPanel(RequirementsFileGroupWorker argRequirementsFileGroupWorker) {
		super();
		
		fRequirementsFileGroupWorker = argRequirementsFileGroupWorker;
	}
	
	/**
	 * Build the Panel and its fields
	 */
	public void initialize(final RequiredFilesComponent argRequiredFilesComponent) {
		
		//Initialize the worker
		fRequirementsFileGroupWorker.initialize(this);
		
		//Keep a reference to the required files component
		fRequiredFilesComponent = argRequiredFilesComponent;
		
		//Create the layout
		setLayout(new FormLayout("5dlu, fill:pref:grow, 5dlu, left:pref:none, 5dlu, right:pref:none", "15dlu"));
		final CellConstraints constraints = new CellConstraints();
		
		//Set the background to match the other panels
		setBackground(ResourceUtils.APP_INNER_BACKGROUND);
		
		//Progress bar
		fProgress = new MJProgressBar();
		fProgress.setName("required.files.products.progress.dialog");
		fProgress.setMinimum(0);
		fProgress.setMaximum(MAX_PROGRESS * PRECISION);
		fProgress.setValue(0);
		add(fProgress, constraints.xy(2,1));
		
		//Run analysis text option
		fRunAnalysis = new HyperlinkMJLabel(BuiltInResources.getString("progress.analyze.toolbox"), new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {
				beginAnalysis();
			}
		});
		fRunAnalysis.setName("progress.analyze.toolbox");
		
		//Cancel analysis
		fCancelAnalysis = new HyperlinkMJLabel(BuiltInResources.getString("progress.cancel.analysis"), new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {
				endAnalysis();
			}
		});
		fCancelAnalysis.setName("progress.cancel.analysis");
		
		// Run and cancel links share one cell; setLinkEnabled shows only one of them at a time.
		add(fRunAnalysis, constraints.xy(6,1));
		add(fCancelAnalysis, constraints.xy(6,1));
		
		//Completed labels
		fProgressCompleted = new MJLabel(BuiltInResources.getString("progress.completed"));
		fProgressCanceled = new MJLabel(BuiltInResources.getString("progress.canceled"));
		// The completed and canceled labels share the progress bar's cell and are shown only while
		// the bar is hidden.
		add(fProgressCompleted, constraints.xy(2, 1));
		add(fProgressCanceled, constraints.xy(2, 1));
		
		//Progress percentage String initialization and label to show it
		fProgressPercentageString = BuiltInResources.getString("progress.percent.complete");
		fPercentageCompleteLabel = new MJLabel(fProgressPercentageString);
		add(fPercentageCompleteLabel, constraints.xy(4, 1));

		//Default to the initial state of the panel
		setUIForRunningProgress(false, false, false);
	}
	
	/**
	 * User will invoke UI to start analysis
	 */
	public void beginAnalysis() {
		setUIForRunningProgress(true, false, false);
		fRequirementsFileGroupWorker.run();
	}
	
	/**
	 * User can cancel analysis
	 */
	public void endAnalysis() {
		setUIForRunningProgress(false, true, false);
		// The null check does not cover setUIForRunningProgress above, which runs first and needs
		// initialize to have been called.
		if (fRequirementsFileGroupWorker != null) {
			fRequirementsFileGroupWorker.cancel();
		}
	}
	
	/**
	 * Helper method to set the UI for running progress or not running progress
	 * @param argProgressToRun true if progress is beginning
	 * @param argIsCanceled true if progress has been canceled
	 * @param argIsComplete true if progress has been completed
	 */
	public void setUIForRunningProgress(final boolean argProgressToRun, final boolean argIsCanceled, final boolean argIsComplete) {

		//Update UI on Event Dispatch thread
		MJUtilities.runOnEventDispatchThread(new Runnable() {
			public void run() {
				
				fRequiredFilesComponent.setVisible(true);
				//If analysis is being performed
				if(argProgressToRun) {
					//Show the progress bar and cancel link
					fProgress.setValue(0);
					fProgress.setVisible(true);
					setLinkEnabled(fCancelAnalysis, true);
					
					//Disable the Run Analysis link
					setLinkEnabled(fRunAnalysis, false);
					
					fPercentageCompleteLabel.setVisible(true);
					fPercentageCompleteLabel.setText("0" + fProgressPercentageString);
					//Hide completed label
					fProgressCanceled.setVisible(false);
					fProgressCompleted.setVisible(false);
					
				} else {
					fProgress.setVisible(false);
					setLinkEnabled(fCancelAnalysis, false);
					setLinkEnabled(fRunAnalysis, true);
					
					//Hide the percent complete label
					fPercentageCompleteLabel.setVisible(false);
					
					//Show whether it was canceled, completed, or never started
					if(argIsCanceled) {
						fProgressCanceled.setVisible(true);
					} else if (argIsComplete) {
						fProgressCompleted.setVisible(true);
					} else {
						fProgressCompleted.setVisible(false);
						fProgressCanceled.setVisible(false);
					}
				}
				// Updated inside the event thread task, so a caller off that thread may read the
				// previous state until the task runs.
				fIsUISetForActiveProgress = argProgressToRun;
			}
		});
	}
	
	/**
	 * Helper method to set the link's visibility and enabled/disabledness
	 * @param argLink the link to set
	 * @param argEnable true if it is being enabled, false if it is being disabled
	 */
	public static void setLinkEnabled(final HyperlinkMJLabel argLink, final boolean argEnable) {
		// Visibility and enabled state always change together, so a hidden link cannot be clicked.
		argLink.setVisible(argEnable);
		argLink.setEnabled(argEnable);
	}
	
	/**
	 * helper method to determine if the progress bar is active
	 * @return true if active false if not
	 */
	public boolean isUISetForActiveProgress() {
		return fIsUISetForActiveProgress;
	}
	
	/**
	 * Method to rise the progress bar for a file group analysis finished
	 * @param argPercentComplete percent of the total progress added by the file group
	 */
	public void addFileGroupChangeToProgressBar(float argPercentComplete) {
		//Extrapolate the exact change
		final float exactChange = (argPercentComplete * PRECISION);
		addExactChangeToProgressBar(exactChange);
	}
	
	/**
	 * All UI updates should be done on the EDT thread
	 * @param argChange raw amount to add to the progress bar value
	 */
	private void addExactChangeToProgressBar(final float argChange) {
		//Paint the progress of analysis on event dispatch thread
		MJUtilities.runOnEventDispatchThread(new Runnable() {
			public void run() {
				//The amount of change and rounding up so that the final file group pushes the progress to max
				fProgress.setValue((int) Math.ceil(fProgress.getValue() + argChange));
				
				//Repaint the bar
				final Rectangle progressBounds = fProgress.getBounds();
				fProgress.paintImmediately(progressBounds);
				
				//Put up a string with the percent completed
				fPercentageCompleteLabel.setText((int) Math.ceil(getProgressPercentage()) + fProgressPercentageString);
				
				//If done with last progress change, do the analyzed UI
				if(fProgress.getValue() == fProgress.getMaximum()) {
					setUIForRunningProgress(false, false, true);
				}
			}
		});
	}
	
	/**
	 * percent of completion
	 * @return completion percentage
	 */
	public float getProgressPercentage() {
		return (float) fProgress.getPercentComplete() * MAX_PROGRESS;
	}
	
	/**
	 * Insert values from the completed file groups
	 * @param argExcludedFiles files of the excluded fileset
	 * @param argIncludedFiles files of the included fileset
	 */
	public void completeProgress(final Set<File> argExcludedFiles, final Set<File> argIncludedFiles) {
		// The remaining gap is computed now, not when the queued task runs, so earlier queued
		// additions can make the total overshoot; the cap still fills the bar and marks it
		// complete.
		addExactChangeToProgressBar(fProgress.getMaximum() - fProgress.getValue());
		
		addResultsToUI(argExcludedFiles, argIncludedFiles);
	}
	
	/**
	 * Populate the results of the analysis
	 * @param argExcludedFiles files of the excluded fileset
	 * @param argIncludedFiles files of the included fileset
	 */
	public void addResultsToUI(final Set<File> argExcludedFiles, final Set<File> argIncludedFiles) {
		fRequiredFilesComponent.updateWithRequirementsOutput(argExcludedFiles, argIncludedFiles);
	}
	
	/**
	 * Reset the required files component to its default state
	 */
	public void clearResultsFromUI() {
		fRequiredFilesComponent.resetToDefault();
	}
}
