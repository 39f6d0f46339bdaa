/*
 * Shows one required add-on as a bordered row: an include checkbox, a thumbnail, the name, version
 * and author, a version range or a download URL field, and a details link. The constructor builds
 * the fixed parts, then refreshRepositoryStatus asks AddOnsRepositoryUtil on a daemon thread. The
 * answer comes back through repositoryStatusAvailable, which on the event dispatch thread adds
 * earliest and latest version combo boxes when the add-on is in a repository, or a download URL
 * field otherwise. Changes to the checkbox, the URL and the combo boxes go straight into the
 * RequiredAddonData. As a CompatibilityRange, the panel gives RangeComboBox the two selected
 * versions.
 */
package com.mathworks.toolbox_packaging.widgets.Requirements;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.addons.AddonsLauncher;
import com.mathworks.deployment.widgets.WatermarkedMJTextField;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.RequiredAddonData;
import com.mathworks.toolbox_packaging.model.VersionString;
import com.mathworks.toolbox_packaging.utils.AddOnRepositoryUtilListener;
import com.mathworks.toolbox_packaging.utils.AddOnsRepositoryUtil;
import com.mathworks.toolbox_packaging.widgets.CompatibilityRange;
import com.mathworks.toolbox_packaging.widgets.RangeComboBox;
import com.mathworks.util.ResolutionUtils;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringEscapeUtils;

@SuppressWarnings("serial")
public class RequiredAddonPanel extends MJPanel implements AddOnRepositoryUtilListener, CompatibilityRange {

    private RequiredAddonData fData;
    private MJCheckBox fCheckBox;
    private WatermarkedMJTextField fDownloadURL;
    /**
     * Null until the repository first answers. Each answer removes and rebuilds whichever part
     * applies.
     */
    MJPanel fDownloadPanel;
    MJPanel fVersionSelection;
    
    /**
     * Both stay null until the repository reports versions; isInitialized checks for that.
     */
    private MJComboBox fEarliest; 
    private MJComboBox fLatest;
    private MJLabel fVersionLabel;
  
    private MessageHandler fHandler; //For reporting messages
    
    
    public RequiredAddonPanel(RequiredAddonData data, MessageHandler messageHandler) {
        fData = data;
        fHandler = messageHandler;
        
        setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        setBackground(ResourceUtils.APP_BACKGROUND);
        
        //Label with the add-on root folder name
        add(new MJLabel (fData.getRoot().getName()));
        
        // Column 2 holds the checkbox, 4 the thumbnail, 6 the name and author, 8 the version range
        // or URL, and 10 the details link. Rows 2 and 4 are the two text lines.
        setLayout(new FormLayout("5dlu, fill:d:none, 5dlu, fill:d:none, 5dlu, fill:130dlu:none, 5dlu, fill:150dlu:none, 8dlu, right:d:none, 8dlu",
        		                 "4dlu, top:d:grow, 2dlu, center:d:grow, 4dlu"));
        
        initializePanel();

        setOpaque(true);
    }

    private void initializePanel() {
        CellConstraints constraints = new CellConstraints();
        
        //check box for whether or not to Include this as a requirement
        fCheckBox = new MJCheckBox();
        fCheckBox.setOpaque(false);
        // Starts from the stored include flag. Toggling it re-validates, because an empty URL is
        // only an error when the add-on is included.
        fCheckBox.setSelected(fData.isIncluded());
        add(fCheckBox, constraints.xywh(2,2, 1,3));
        fCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
            	fData.setIncluded(fCheckBox.isSelected());
                validateDownloadField();
            }
        });
        
        //Thumbnail widget
    	int iconSize = ResolutionUtils.scaleSize(50);
    	MJPanel iconPanel = new MJPanel(new FormLayout(iconSize + "px", iconSize + "px"));
        iconPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        add(iconPanel, constraints.xywh(4,2, 1,3));
        
        ImageIcon icon = fData.getImage();
        // Without an image, the bordered box stays empty.
        if (icon != null) {
        	Image scaledImage = icon.getImage().getScaledInstance(iconSize, iconSize, Image.SCALE_SMOOTH);
        	iconPanel.add(new MJLabel (new ImageIcon (scaledImage)), constraints.xy(1,1));
        }

        
        //Name Panel
        String name = "<b>" + StringEscapeUtils.escapeHtml(fData.getName()) + "</b>";
        String version = StringEscapeUtils.escapeHtml(fData.getVersion());
        add(new MJLabel ("<html>" + name + " " + version  + "</html>"), constraints.xy(6,2));
        String author = fData.getAuthor();
        // The author line appears only when the author text is not empty.
        if (!author.isEmpty()) {
        	add(new MJLabel(MessageFormat.format(ToolboxPackagingResourceUtils.getString("required.addon.author"), author)), constraints.xy(6,4));
        }
        
        //Version fromRepository
        fVersionLabel = new MJLabel(ToolboxPackagingResourceUtils.getString("required.addon.compatible.versions"));
        fVersionLabel.setName("required.community.addons.panel");
        
        // The version or URL part appears only when the background query answers; until then
        // column 8 stays empty.
        refreshRepositoryStatus();
                
        //add details link
        HyperlinkMJLabel detailsLink = new HyperlinkMJLabel(ToolboxPackagingResourceUtils.getString("required.addon.view.details"));
		detailsLink.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);

				// The add-on manager opens through AddonsLauncher only for installed add-ons;
				// otherwise an error message is shown.
				if (fData.isInstalled()) {
					AddonsLauncher.launchAddonsManagerFor("mltbxpackagingui", //$NON-NLS-1$
							fData.getIdentifier(), fData.getVersion());
				} else {
					fHandler.showMessage(JOptionPane.ERROR_MESSAGE,
							ToolboxPackagingResourceUtils.getString("required.addon.details.title"), ToolboxPackagingResourceUtils.getString("required.addon.details.not.installed"), JOptionPane.DEFAULT_OPTION);
				}
			}
		});

        add(detailsLink, constraints.xywh(10,2, 1,3));
    }

    /**
     * Each call starts a new thread. It is a daemon thread, so it does not keep the JVM alive.
     * This panel is passed as the listener that receives repositoryStatusAvailable.
     */
    public void refreshRepositoryStatus() {
    	//Query the repository on a separate thread so the ui is not frozen meanwhile.
    	Thread thread = new Thread(new Runnable () {
			@Override
			public void run() {
                AddOnsRepositoryUtil.getAddonInfoFromRepository(RequiredAddonPanel.this, fData.getIdentifier());
			}
    	});
    	thread.setDaemon(true);
    	thread.start();
    }

	@Override
	public void repositoryStatusAvailable(final boolean isInARepository, final List<String> availableVersions) {
		// The callback can arrive on the background query thread, and Swing components must be
		// changed on the event dispatch thread.
		MJUtilities.runOnEventDispatchThread(new Runnable() {
			@Override
			public void run() {
				fData.setIsInRepository(isInARepository);

				// Old parts are removed first so that repeated refreshes, such as those from
				// setAddonRoots, do not stack components.
				removeVersionAndDownloadInfo();

				// An add-on that is in a repository gets a compatible version
				// range, otherwise a download URL has to be provided
				if (isInARepository) {
					addVersionSelection(availableVersions);
				} else {
					addDownloadURIPanel();
				}

				// The components have changed, so the layout must be recomputed and redrawn for
				// the new parts to show.
				RequiredAddonPanel.this.repaint();
		        RequiredAddonPanel.this.revalidate();
			}
		});
	}
	
	private void removeVersionAndDownloadInfo() {
		if(fDownloadPanel != null) {
			remove(fDownloadPanel);
		}
		if(fVersionSelection != null) {
			remove(fVersionSelection);
		}

		// fVersionLabel is created once in initializePanel, so it is removed here and added back
		// by addVersionSelection when needed.
		if(fVersionLabel != null) {
			remove(fVersionLabel);
		}
	}

    private void addDownloadURIPanel()
    {
        fDownloadPanel = new MJPanel();
        fDownloadPanel.setOpaque(false);
        CellConstraints constraints = new CellConstraints();
        fDownloadURL  = new WatermarkedMJTextField(ToolboxPackagingResourceUtils.getString("required.addon.download.url"), "required.addon.download.url");
        
        fDownloadPanel.setLayout(new FormLayout("fill:d:grow", "center:d:grow"));
        fDownloadPanel.add(fDownloadURL, constraints.xy(1, 1));

        // The field spans rows 2 to 4 of column 8, the same column that the version range uses.
        add(fDownloadPanel, constraints.xywh(8,2, 1,3));
        fDownloadURL.setText(fData.getDownloadURL());
        fDownloadURL.addGranularChangeListener(new ChangeListener () {
        	@Override
        	public void stateChanged(final ChangeEvent e) {
        		// Each edit copies the text into the data and then re-checks the error state.
        		fData.setDownloadURL(fDownloadURL.getActualText());
        		validateDownloadField();
        	}
		});
        
        validateDownloadField();
    }

    private void validateDownloadField() {
        // The field is null for add-ons in a repository, so checkbox toggles on those add-ons do
        // nothing here.
        if (fDownloadURL != null) {
        	// The error is shown only when the field is empty and the add-on is included;
        	// unchecking the add-on clears it.
        	fDownloadURL.setErrorState(fDownloadURL.isEmpty() && fData.isIncluded(), ToolboxPackagingResourceUtils
        			.getString("required.addon.download.url.missing"));
        }
    }

	private void addVersionSelection(List<String> allVersions) {
        CellConstraints constraints = new CellConstraints();

        add(fVersionLabel, constraints.xy(8,2));
        
        fVersionSelection = new MJPanel();
        fVersionSelection.setOpaque(false);
        fVersionSelection.setLayout(new FormLayout("fill:d:none, 2dlu, fill:d:none ,2dlu, fill:d:none", "center:d:grow"));

        // Both combo boxes share this listener, so any change stores both ends of the range as
        // strings.
        ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fData.setCompatibleVersions(getStartValue().toString(), getEndValue().toString());
				
			}		
		};
		
        fEarliest = createComboBox(allVersions, "earliest", fData.getEarliest(), listener);
        fEarliest.setName("required.addon.earliest.version");

        fLatest     = createComboBox(allVersions, "latest"  , fData.getLatest(), listener);
        fLatest.setName("required.addon.latest.version");

        fVersionSelection.add(fEarliest, constraints.xy(1,1));
        
        fVersionSelection.add(new MJLabel(ToolboxPackagingResourceUtils.getString("required.addon.compatible.range")), constraints.xy(3, 1));

        fVersionSelection.add(fLatest, constraints.xy(5,1));

        add(fVersionSelection, constraints.xy(8,4));
    }
	
    /**
     * Create a version range combo box holding all versions plus the given menu title entry,
     * with the stored value (or the menu title if it is not among the versions) selected.
     */
    private MJComboBox createComboBox (List<String> allVersions, String menutitle, String dataValue, ActionListener listener) {
        //Version manipulations
        List<VersionString> versions = new ArrayList<VersionString>();
        
        // Matches by exact string equality against the repository's version strings.
        boolean found = false;
        
        for(String version : allVersions) {
        	versions.add(new VersionString(version));
        	if (version.equals(dataValue)) {
        		found = true;
        	}
        }

        //Version and combobox creation
        List<VersionString> allVersionsFromRepository = new LinkedList<VersionString>();
        allVersionsFromRepository.addAll(versions);
        // The menu title is added as one more entry and sorted with the versions. Where it lands
        // depends on VersionString ordering.
        allVersionsFromRepository.add(new VersionString(menutitle));
        
        // If the stored value is absent, the menu title is selected instead. For example, a stored
        // "2.0" when the repository lists only "1.0" and "1.1" selects "earliest" or "latest".
        if (!found) {
        	dataValue = menutitle;
        }
        
        Collections.sort(allVersionsFromRepository);
        
        // Index of the first entry whose string form equals dataValue; it stays 0 if nothing
        // matches.
        int startIndex = 0;
        
        for (int index = 0; index < allVersionsFromRepository.size(); index++) {
        	if (allVersionsFromRepository.get(index).toString().equals(dataValue)) {
        		startIndex = index;
        		break;
        	}
        }

        // The boolean tells RangeComboBox whether this is the earliest box. This panel is passed
        // as the CompatibilityRange it reads.
        MJComboBox comboBox = new RangeComboBox<VersionString> (menutitle.equals("earliest"), allVersionsFromRepository, this);
        // The selection is set before the listener is attached, so this initial choice does not
        // write to the data.
        comboBox.setSelectedIndex(startIndex);
        comboBox.addActionListener(listener);

        return comboBox;
    }
    
    public RequiredAddonData getData() {
    	return fData;
    }

	@Override
	public VersionString getStartValue() {
        // Null before the repository reports versions, so callers check isInitialized first.
        return (VersionString) fEarliest.getSelectedItem();
	}

	@Override
	public VersionString getEndValue() {
        return (VersionString) fLatest.getSelectedItem();
	}

	@Override
	public boolean isInitialized() {
		return ((fEarliest != null) && (fLatest != null));
	}
}
