/*
 * Displays one app as a row of icon, title and summary labels in fixed-width FormLayout columns,
 * with the app file's absolute path as the tooltip on the panel and on every label. The
 * constructor checks its input as it goes and throws IllegalArgumentException for a null or empty
 * id, a null title or a null summary; a null icon falls back to a shared generic icon. When the
 * app data supports an edit command, the title becomes a hyperlink label whose click asks MATLAB
 * to open the file in the editor. The id is kept for lookups and names every subcomponent.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.util.Matlab;
import com.mathworks.toolbox_packaging.model.AbstractToolboxAppData;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

public class ToolboxAppWidget extends MJPanel
{
    public static String COMPONENT_NAME_FORMAT = "toolbox.app.widget.%s";
    public static String SUBCOMPONENT_NAME_FORMAT = "%s.%s";

    public static String SUBCOMPONENT_ICON_SUFFIX = "icon";
    public static String SUBCOMPONENT_TITLE_SUFFIX = "title";
    public static String SUBCOMPONENT_DESC_SUFFIX = "description";

    /**
     * Loaded once and shared by all widgets whose app data has no icon.
     */
    private static Icon DEFAULT_ICON = IconEnumerationUtils.getIcon("matlab_app_generic_icon_24");

    private String fIdValue;
    private MJLabel fIconLabel;
    private MJLabel fTitleLabel;
    private MJLabel fDescriptionLabel;

    public ToolboxAppWidget(final AbstractToolboxAppData appData)
    {
        String idString = appData.getId();
        // Checked first, because the id also builds every component name.
        if(null == idString || idString.isEmpty())
        {
            throw new IllegalArgumentException("Id value cannot be null or empty!");
        }
        fIdValue = idString;

        setOpaque(false);

        fIconLabel = new MJLabel();
        fIconLabel.setOpaque(false);
        if(null != appData.getIcon())
        {
            fIconLabel.setIcon(appData.getIcon());
        }
        else
        {
            fIconLabel.setIcon(DEFAULT_ICON);
        }

        if(null == appData.getTitle())
        {
            throw new IllegalArgumentException("Title string cannot be null!");
        }
        // If the app has an edit command attached,
        // allow the user to edit the app file from the title label
        if(appData.supportsEditCommand())
        {
            fTitleLabel = new HyperlinkMJLabel(appData.getTitle());
            fTitleLabel.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // Double single quotes so the path stays one MATLAB string literal
                    String escapedPath = appData.getFile().getAbsolutePath().replace("'", "''");
                    // For a path such as C:\it's\a.m the command becomes edit('C:\it''s\a.m'); the
                    // path is read at click time.
                    Matlab.runCommand("edit('" + escapedPath + "')");
                }
            });
        }
        else
        {
            fTitleLabel = new MJLabel(appData.getTitle());
        }
        fTitleLabel.setOpaque(false);

        if(null == appData.getSummary())
        {
            throw new IllegalArgumentException("Summary string cannot be null!");
        }
        fDescriptionLabel = new MJLabel(appData.getSummary());
        fDescriptionLabel.setOpaque(false);

        // getFile() must be non-null here for every app, not only for those with an edit command.
        setTooltip(appData.getFile().getAbsolutePath());

        // Runs after all three labels exist, since it names each of them.
        updateComponentNames();

        // Columns are padding, an icon of up to 16dlu, padding, a 100dlu title, padding, a 250dlu
        // description and padding; because every widget uses the same widths, the columns of
        // stacked rows line up.
        setLayout(new FormLayout("2dlu, left:min(16dlu;pref), 2dlu, left:100dlu, 2dlu, left:250dlu, 2dlu",
                                         "2dlu, pref, 2dlu")); // Add a little top/bottom padding
        CellConstraints cc = new CellConstraints();
        add(fIconLabel, cc.xy(2, 2));
        add(fTitleLabel, cc.xy(4, 2));
        add(fDescriptionLabel, cc.xy(6, 2));
    }

    public String getId()
    {
        return fIdValue;
    }

    private void setTooltip(String toolTipText)
    {
        this.setToolTipText(toolTipText);
        fIconLabel.setToolTipText(toolTipText);
        fTitleLabel.setToolTipText(toolTipText);
        fDescriptionLabel.setToolTipText(toolTipText);
    }

    private void updateComponentNames()
    {
        // For id "foo" the panel is named "toolbox.app.widget.foo", and the labels get that name
        // plus ".icon", ".title" and ".description".
        String mainWidgetName = String.format(COMPONENT_NAME_FORMAT, getId());
        setName(mainWidgetName);
        fIconLabel.setName(String.format(SUBCOMPONENT_NAME_FORMAT, mainWidgetName,
                                         SUBCOMPONENT_ICON_SUFFIX));
        fTitleLabel.setName(String.format(SUBCOMPONENT_NAME_FORMAT, mainWidgetName,
                                         SUBCOMPONENT_TITLE_SUFFIX));
        fDescriptionLabel.setName(String.format(SUBCOMPONENT_NAME_FORMAT, mainWidgetName,
                                         SUBCOMPONENT_DESC_SUFFIX));
    }
}
