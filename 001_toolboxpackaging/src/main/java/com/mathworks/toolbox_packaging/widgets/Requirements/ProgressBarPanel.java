package com.mathworks.toolbox_packaging.widgets.Requirements;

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
 * This class is where all of the first line bar is placed. 
 * The first line bar includes: progress bar, analyze link, cancel link, 
 * completed message, canceled message, percentage complete message.
 */
@SuppressWarnings("serial")
public class ProgressBarPanel extends MJPanel
                           implements RequirementsWorkerListener {

    private RequirementsFileGroupWorker fRequirementsFileGroupWorker;
    private RequiredFilesComponent fRequiredFilesComponent;
    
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
     * Progress is kept as an integer scaled by this factor, so fractional increments are not lost;
     * the bar maximum is 100 * 10000 = 1,000,000.
     */
    private static final int PRECISION = 10000;

    /**
     * Build a new Panel containing a progress bar panel
     * 
     * @param aWorker The worker that will do the computation for finding the list of required files.
     */
    public ProgressBarPanel(RequirementsFileGroupWorker aWorker) {
    	fRequirementsFileGroupWorker = aWorker;
    }

	/**
	 * Initial setup
	 * 
	 * @param requiredFilesComponent
	 */
	public void initialize(RequiredFilesComponent requiredFilesComponent) {
		// The worker is given this panel as its listener before any UI exists, so the worker must
		// not call back into it until initialization below completes.
		fRequirementsFileGroupWorker.initialize(this);
		
    	fRequiredFilesComponent = requiredFilesComponent;
    	this.setLayout(new FormLayout("5dlu, fill:pref:grow, 5dlu, left:pref:none, 5dlu, right:pref:none",
                "15dlu"));
		CellConstraints cc = new CellConstraints();
		
        this.setBackground(ResourceUtils.APP_INNER_BACKGROUND);

        fProgress = new MJProgressBar();
 		fProgress.setName("required.files.products.progress.dialog");
        fProgress.setMinimum(0);
        // A proportion of 0.25 becomes 0.25 * 10000 = 2500 units, which is a quarter percent of
        // the 1,000,000 maximum.
        fProgress.setMaximum(MAX_PROGRESS * PRECISION);
        fProgress.setValue(0);
        add(fProgress, cc.xy(2,1));
        
        fRunAnalysis = new HyperlinkMJLabel(BuiltInResources.getString("progress.analyze.toolbox"),
				new MouseAdapter() {
					@Override
					public void mouseClicked(final MouseEvent e) {
						beginAnalysis();
					}
				});

		fRunAnalysis.setName("progress.analyze.toolbox");
        
        fCancelAnalysis = new HyperlinkMJLabel(BuiltInResources.getString("progress.cancel.analysis"), 

				new MouseAdapter() {
					@Override
					public void mouseClicked(final MouseEvent e) {
						endAnalysis();
					}
				});

		fCancelAnalysis.setName("progress.cancel.analysis");

        // The run and cancel links share one cell; setInProgress shows exactly one of them at a
        // time.
        add(fRunAnalysis, cc.xy(6, 1));
        add(fCancelAnalysis, cc.xy(6, 1));
        
        fProgressCompleted = new MJLabel(BuiltInResources.getString("progress.completed"));
        fProgressCanceled = new MJLabel(BuiltInResources.getString("progress.canceled"));
        
        // The completed and canceled messages share the progress bar's cell and are only shown
        // while the bar is hidden.
        add(fProgressCompleted, cc.xy(2,1));
        add(fProgressCanceled, cc.xy(2,1));
        
		fProgressPercentageString = BuiltInResources.getString("progress.percent.complete");
		fPercentageCompleteLabel = new MJLabel(fProgressPercentageString);
		add(fPercentageCompleteLabel, cc.xy(4,1));

		// Starts in the idle state, with the run link shown and no completed or canceled message.
		setInProgress(false, false, false);

	}

    /**
     * Start the analysis and the actions associated with the change in state.
     */
    private void beginAnalysis() {
        setInProgress(true, false, false);
        
    	// The UI state is switched before the worker starts, so progress updates arrive at a bar
    	// that was already reset to zero.
    	fRequirementsFileGroupWorker.run();
    }
    
    /**
     * End the analysis and the actions associated with the change in state.
     */
    private void endAnalysis() {
    	// The UI is marked canceled before the worker is told to cancel, so the canceled message
    	// wins even if the worker reports again afterwards.
    	setInProgress(false, true, false);
        
    	if ( fRequirementsFileGroupWorker != null )
    	{
    		fRequirementsFileGroupWorker.cancel();
    	}
    }

    /**
     * Set up UI to take into account whether we are in the middle of a process at the moment.
     */
	@Override
	public void setInProgress(final boolean progressToRun, final boolean isCanceled, final boolean isComplete) {
		// May be called from the worker thread; all Swing changes are marshalled onto the event
		// dispatch thread.
		MJUtilities.runOnEventDispatchThread ( new Runnable() {
			@Override
			public void run() {

				// isInProgress reports this flag, which follows the last requested UI state rather
				// than the worker's actual state.
				fIsUISetForActiveProgress = progressToRun;

				fRequiredFilesComponent.setVisible(true);

		        // if we are in progress, display ui motion
		        if ( progressToRun ) {
					fProgress.setValue( 0 );
					
					fProgress.setVisible( true );
					
					setLinkEnabled ( fCancelAnalysis, true );
					setLinkEnabled(  fRunAnalysis, false );

					fPercentageCompleteLabel.setVisible( true );
					fPercentageCompleteLabel.setText("0" + fProgressPercentageString);
					
					//Displayed when the analysis has been canceled by the user.
					fProgressCanceled.setVisible(false);
					
					//Displayed when analysis has been completed.
					fProgressCompleted.setVisible(false);
		        }
		        
		        // if we have completed processing, display completion ui
		        else {
		        	
		        	fProgress.setVisible(false);

					setLinkEnabled(fCancelAnalysis, false);
					setLinkEnabled(fRunAnalysis, true);
		        	fPercentageCompleteLabel.setVisible(false);
		        	
		        	// Canceled takes precedence over complete if both flags are true.
		        	if(isCanceled)
		        	{
		        		fProgressCanceled.setVisible(true);
		        	}
		        	else if(isComplete)
		        	{
		        		fProgressCompleted.setVisible(true);
		        	}
                else {
		        		fProgressCompleted.setVisible(false);
		        		fProgressCanceled.setVisible(false);
		        	}
		        }
			}
		});

	}

	/**
	 * Sets whether or not the HyperlinkMJLabel should be visible and enabled.
	 * 
	 * @param theLabel
	 * @param setEnabled
	 */
	private static void setLinkEnabled(final HyperlinkMJLabel theLabel, final boolean setEnabled) {
		theLabel.setVisible(setEnabled);
		theLabel.setEnabled(setEnabled);
	}
	
	/**
	 * Returns whether or not an analysis has been initiated or not.
	 */
	@Override
	public boolean isInProgress() {
		return fIsUISetForActiveProgress;
	}
	

	@Override
	public void addProgress(final float incrementProportion) {
        // The increment is a percent of the whole job, so 100 fills the bar from zero.
        addExactChangeToProgressBar(incrementProportion * PRECISION);
	}

    /**
     * add the given value to the progress bar value
     * 
     * @param delta
     */
	private void addExactChangeToProgressBar(final float delta) {
		MJUtilities.runOnEventDispatchThread(new Runnable(){
		@Override
        public void run() {
        	// Rounding up means tiny increments still move the bar by at least one unit, so many
        	// small increments can reach the maximum early; setValue clamps at the maximum.
        	fProgress.setValue( (int) Math.ceil(fProgress.getValue() + delta) );
            
        	// repaint - we want to enforce this
            Rectangle bounds = fProgress.getBounds();
            // Painted at once because the event queue may be busy with other updates during
            // analysis.
            fProgress.paintImmediately(bounds);
            
            fPercentageCompleteLabel.setText("" + (int) Math.ceil(getProgressPercentage()) + fProgressPercentageString);
           
            // Reaching the maximum by any route, including rounding, switches the UI to the
            // completed state.
            if(fProgress.getValue() == fProgress.getMaximum()) {
            	setInProgress(false, false, true);
            }
        }});
	}

    /**
     * @return the % complete of the progress bar
     */
	private float getProgressPercentage() {
		// getPercentComplete returns 0.0 to 1.0, so 0.37 becomes 37.
		return (float)fProgress.getPercentComplete() * MAX_PROGRESS;
	}

	@Override
	public void completeProgress() {
        // Adds exactly the remaining distance, so the bar lands on the maximum and triggers the
        // completed state.
        addExactChangeToProgressBar(fProgress.getMaximum() - fProgress.getValue());
	}

	@Override
	public void setRequirements(Set<File> excludedFiles, Set<File> includedFiles, Set<File> addons) {
		fRequiredFilesComponent.updateWithRequirementsOutput(excludedFiles, includedFiles, addons);
	}
}
