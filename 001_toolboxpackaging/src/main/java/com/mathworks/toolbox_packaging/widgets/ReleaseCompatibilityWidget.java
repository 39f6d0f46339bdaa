/*
 * Lets the user mark a toolbox as compatible with all releases, a start-to-end range, or only the
 * current release, and stores the choice in three configuration parameters. The widget also acts
 * as the CompatibilityRange for its two RangeComboBoxes, which read the start and end selections
 * back from it to restrict each other. On construction it reads the stored parameters to pick the
 * radio button and the combo selections. After that, each radio or combo action writes the start,
 * end and current-only parameters straight back to the configuration.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.deployment.util.ReleaseUtils;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.ReleaseString;
import com.mathworks.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;

public class ReleaseCompatibilityWidget extends MJPanel implements CompatibilityRange {

    private String fReleaseStartParam = "param.release.start";
    private String fReleaseEndParam = "param.release.end";
    private String fCurrentOnlyParam =  "param.release.current.only";

    private RangeComboBox<ReleaseString> fStartReleaseBox;
    private RangeComboBox<ReleaseString> fEndReleaseBox;

    private Configuration fConfiguration;
    private MJRadioButton fAllReleasesButton;
    private MJRadioButton fSelectReleasesButton;
    private MJRadioButton fCurrentReleaseButton;

    /**
     * Release returned by ReleaseUtils.getCurrentRelease; it is used as both start and end when
     * current-only is chosen, and it also appears in that option's label.
     */
    private static final String CURRENT_RELEASE = ReleaseUtils.getCurrentRelease();
    /**
     * End-only choice that is appended after sorting, so it stays the last item in the end box.
     */
    private static final String LATEST_RELEASE = "latest";

    private List<ReleaseString> fStartKnownReleases;
    private List<ReleaseString> fEndKnownReleases;

    public ReleaseCompatibilityWidget(Configuration config) {
        super();
        fConfiguration = config;
        initializePanel();
        setBorder(BorderFactory.createTitledBorder("Release Compatibility"));
        setOpaque(false);
    }

    private void initializePanel() {
        // Five columns and seven rows: the radio buttons go in column 2 and their labels or
        // controls in column 4, on rows 2, 4 and 6 between 5dlu gaps.
        final String columnLayout = "5dlu:none, pref, 5dlu:none, fill:pref, 5dlu:none";
        final String rowLayout = "5dlu:none, fill:pref, 5dlu:none, fill:pref, 5dlu:none, fill:pref, 5dlu:none";
        this.setLayout(new FormLayout(columnLayout, rowLayout));

        final CellConstraints cons = new CellConstraints();

        fAllReleasesButton = new MJRadioButton();
        fAllReleasesButton.setOpaque(false);
        fAllReleasesButton.setName("portability.radio.all");
        fSelectReleasesButton = new MJRadioButton();
        fSelectReleasesButton.setOpaque(false);
        fSelectReleasesButton.setName("portability.radio.range");
        fCurrentReleaseButton = new MJRadioButton();
        fCurrentReleaseButton.setOpaque(false);
        fCurrentReleaseButton.setName("portability.radio.single");

        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(fAllReleasesButton);
        radioGroup.add(fSelectReleasesButton);
        radioGroup.add(fCurrentReleaseButton);

        add(fAllReleasesButton, cons.xy(2, 2));
        add(fSelectReleasesButton, cons.xy(2, 4));
        add(fCurrentReleaseButton, cons.xy(2, 6));

        add(new JLabel(ToolboxPackagingResourceUtils.getString("release.compatibility.all")), cons.xy(4, 2));
        // Creates both combo boxes, which must exist before setDefaultDataOrLoadFromProject
        // enables or selects them.
        add(createEndPointSelectionPanel(), cons.xy(4, 4));
        add(new JLabel(MessageFormat.format(ToolboxPackagingResourceUtils.getString("release.compatibility.current.only"), CURRENT_RELEASE)), cons.xy(4, 6));

        // Listeners are attached only after loading, so combo selections made during loading fire
        // no actions that would write back to the configuration or switch modes.
        setDefaultDataOrLoadFromProject(radioGroup);

        ActionListener actionToSelectReleases = getActionToSelectReleases();
        fStartReleaseBox.addActionListener(actionToSelectReleases);
        fEndReleaseBox.addActionListener(actionToSelectReleases);
        fSelectReleasesButton.addActionListener(actionToSelectReleases);

        // For "CURRENT_RELEASE_ONLY" and "ALL" options, we want to disable our selection boxes and set the range to correspond
        // Start and end value should be same for "Current" and empty for "ALL".
        fAllReleasesButton.addActionListener(getRadioButtonActionListener("", false));
        fCurrentReleaseButton.addActionListener(getRadioButtonActionListener(CURRENT_RELEASE, true));
    }

    /**
     * Current-only takes priority over the range parameters; otherwise an empty start or end means
     * all releases. Only a complete range selects the range button, enables the boxes and loads
     * their selections, and the boxes stay disabled in the other two modes.
     */
    private void setDefaultDataOrLoadFromProject(ButtonGroup radioGroup) {
        MJRadioButton buttonToSelect = fAllReleasesButton;
        setReleaseSelectionEnabled(false);

        if (isCurrentReleaseOnly()) {
            buttonToSelect = fCurrentReleaseButton;
        }
        else if (!(isForAllReleases())) {
            buttonToSelect = fSelectReleasesButton;
            setReleaseSelectionEnabled(true);

            setComboboxesToMatchProjectData();
        }
        radioGroup.setSelected(buttonToSelect.getModel(), true);
    }

    private void setComboboxesToMatchProjectData() {
        // Start is set first while the end box still shows its construction default, the last end
        // item; a stored value missing from its list gives index -1, which RangeComboBox ignores.
        String startRelease = getReleaseStartData();
        int startIndex = findIndexOf(fStartKnownReleases, startRelease);
        fStartReleaseBox.setSelectedIndex(startIndex);

        String endRelease = getReleaseEndData();
        int endIndex = findIndexOf(fEndKnownReleases, endRelease);
        fEndReleaseBox.setSelectedIndex(endIndex);
    }

    /**
     * Matches on each release's string form and returns -1 when nothing matches.
     */
    private int findIndexOf(List<ReleaseString> knownReleases, String toFind) {
        for (int i = 0; i < knownReleases.size(); i++) {
            ReleaseString aRelease = knownReleases.get(i);
            if (aRelease.toString().equals(toFind)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both ends receive the same value while the combo selections stay unchanged, so switching
     * back to range mode writes whatever the boxes still show.
     */
    private ActionListener getRadioButtonActionListener(final String selectTheValue, final boolean currentReleaseOnly) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setReleaseSelectionEnabled(false);
                setCurrentReleaseOnlyData(currentReleaseOnly);
                setStartAndEndData(selectTheValue, selectTheValue);
            }
        };
    }

    private ActionListener getActionToSelectReleases() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Fired by either box or by the range button: it re-enables the boxes, clears
                // current-only and stores the shown start and end items as strings.
                setReleaseSelectionEnabled(true);
                setCurrentReleaseOnlyData(false);
                String startRelease = getStartValue().toString();
                String endRelease = getEndValue().toString();

                setStartAndEndData(startRelease, endRelease);
            }
        };
    }

    private boolean isCurrentReleaseOnly() {
        return fConfiguration.getParamAsBoolean(fCurrentOnlyParam);
    }

    // "ALL" releases is assumed when either the start or the end is empty.
    private boolean isForAllReleases() {
        String startParam = getReleaseStartData();
        String stopParam = getReleaseEndData();

        // A null parameter counts as empty.
        return ((startParam == null) || startParam.isEmpty() ||
                         (stopParam == null) || stopParam.isEmpty());
    }

    private String getReleaseStartData() {
        return fConfiguration.getParamAsString(fReleaseStartParam);
    }

    private String getReleaseEndData() {
        return fConfiguration.getParamAsString(fReleaseEndParam);
    }

    private void setCurrentReleaseOnlyData(boolean onlyCurrent) {
        fConfiguration.setParamAsBoolean(fCurrentOnlyParam, onlyCurrent);
    }

    private void setStartAndEndData(String startData, String endData) {
        fConfiguration.setParamAsString(fReleaseStartParam, startData);
        fConfiguration.setParamAsString(fReleaseEndParam, endData);
    }

    private void setReleaseSelectionEnabled(boolean isSelectable) {
        fEndReleaseBox.setEnabled(isSelectable);
        fStartReleaseBox.setEnabled(isSelectable);
    }

    /* Creates the panel that will contain the 'start' and 'end' release comboboxes.*/
    private MJPanel createEndPointSelectionPanel() {
        final CellConstraints cons = new CellConstraints();
        final MJPanel endPointSelectionPanel = new MJPanel(new FormLayout("fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref", "fill:pref:grow"));

        List<String> allReleases = ReleaseUtils.determineListOfKnownReleases();

        List<ReleaseString> knownReleases = new ArrayList<ReleaseString>();
        for (String release : allReleases) {
            knownReleases.add(new ReleaseString(release));
        }

        fStartKnownReleases = new ArrayList<ReleaseString>();
        fStartKnownReleases.addAll(knownReleases);
        ReleaseString start = new ReleaseString(getReleaseStartData());
        // A stored start that is not among the known releases is added and the list re-sorted, so
        // a saved project can still show its start release.
        if(!StringUtils.isEmpty(start.toString()) && findIndexOf(fStartKnownReleases, start.toString()) == -1) {
           fStartKnownReleases.add(start);
           Collections.sort(fStartKnownReleases);
        }

        fEndKnownReleases = new ArrayList<ReleaseString>();
        fEndKnownReleases.addAll(knownReleases);
        ReleaseString end = new ReleaseString(getReleaseEndData());
        // Same for the end, except that "latest" is never inserted here, because it is appended as
        // the last item below.
        if(!StringUtils.isEmpty(end.toString()) && !end.toString().equals(LATEST_RELEASE) && findIndexOf(fEndKnownReleases, end.toString()) == -1) {
            fEndKnownReleases.add(end);
            Collections.sort(fEndKnownReleases);
        }
        fEndKnownReleases.add(new ReleaseString(LATEST_RELEASE));

        // The start box is built and set to its first item before the end box exists, so
        // isInitialized is false and that selection skips the range checks; the end box is then
        // set to its last item ("latest") and checked against that start.
        fStartReleaseBox = new RangeComboBox<ReleaseString>(true, fStartKnownReleases, this);
        fStartReleaseBox.setSelectedIndex(0);
        fStartReleaseBox.setName("portability.combo.range.start");
        fEndReleaseBox = new RangeComboBox<ReleaseString>(false, fEndKnownReleases, this);
        fEndReleaseBox.setSelectedIndex(fEndReleaseBox.getItemCount()-1);
        fEndReleaseBox.setName("portability.combo.range.end");

        endPointSelectionPanel.add(new JLabel(ToolboxPackagingResourceUtils.getString("release.compatibility.range.start")), cons.xy(1, 1));
        endPointSelectionPanel.add(fStartReleaseBox, cons.xy(3, 1));
        endPointSelectionPanel.add(new JLabel(ToolboxPackagingResourceUtils.getString("release.compatibility.range.end")), cons.xy(5, 1));
        endPointSelectionPanel.add(fEndReleaseBox, cons.xy(7, 1));

        endPointSelectionPanel.setOpaque(false);
        return endPointSelectionPanel;
    }

    public ReleaseString getStartValue() {
        return (ReleaseString) fStartReleaseBox.getSelectedItem();
    }

    public ReleaseString getEndValue() {
        return (ReleaseString) fEndReleaseBox.getSelectedItem();
    }

    /**
     * True once both boxes exist; until then RangeComboBox skips its range checks and graying.
     */
    public boolean isInitialized() {
        return ((fStartReleaseBox != null) && (fEndReleaseBox != null)); 
    }
}
