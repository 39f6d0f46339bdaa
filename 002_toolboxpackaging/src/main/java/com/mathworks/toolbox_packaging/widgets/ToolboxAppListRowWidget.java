/*
 * Builds one row of the apps list: a checkbox beside a ToolboxAppWidget for the given app data,
 * laid out in a FormLayout with padding columns. The row's id and its component names come from
 * the app widget's id. When the app data does not support selected registration, the row is locked
 * as always registered: the checkbox is forced on and disabled, and getSelected reports true
 * whatever the box holds. The checkbox tooltip is refreshed after user clicks, programmatic
 * selection and locking, and it chooses among three resource strings.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.AbstractToolboxAppData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ToolboxAppListRowWidget extends MJPanel
{
    public static String COMPONENT_NAME_FORMAT = "toolbox.app.list.row.widget.%s";
    public static String SUBCOMPONENT_NAME_FORMAT = "%s.%s";
    public static String SUBCOMPONENT_CHECKBOX_SUFFIX = "checkbox";

    private MJCheckBox fCheckBox;
    private ToolboxAppWidget fAppWidget;
    private boolean fAlwaysRegistered = false;

    public ToolboxAppListRowWidget(final AbstractToolboxAppData appData)
    {
        fAppWidget = new ToolboxAppWidget(appData);
        fCheckBox = new MJCheckBox();
        fCheckBox.setOpaque(false);
        // Keeps the tooltip in step with user clicks; listeners added later through
        // setSelectionListener receive the same action events.
        fCheckBox.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateCheckboxTooltip();
            }
        });
        setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        updateComponentNames();

        setLayout(new FormLayout("2dlu, left:min(16dlu;pref), 4dlu, fill:pref, 2dlu", "pref"));
        CellConstraints cc = new CellConstraints();
        add(fCheckBox, cc.xy(2,1));
        add(accessAppWidget(), cc.xy(4,1));

        if(!appData.supportsSelectedRegistration())
        {
            // This file *has* to be registered, disable the checkbox.
            assert(appData.getDefaultRegistrationSelection());
            setAlwaysRegistered();
        }
    }

    private ToolboxAppWidget accessAppWidget()
    {
        return fAppWidget;
    }

    public void setSelected(boolean selected)
    {
        if (!getAlwaysRegistered())
        {
            // A locked row ignores the request, so it stays checked.
            fCheckBox.setSelected(selected);
        }
        // Swing's setSelected fires no action event, so the tooltip listener added in the
        // constructor does not run here and the tooltip is refreshed directly.
        updateCheckboxTooltip();
    }

    public boolean getSelected()
    {
        return (getAlwaysRegistered()) ? true : fCheckBox.isSelected();
    }

    void setSelectionListener(ActionListener selectionListener)
    {
        fCheckBox.addActionListener(selectionListener);
    }

    private void setAlwaysRegistered()
    {
        fAlwaysRegistered = true;
        fCheckBox.setSelected(fAlwaysRegistered);
        fCheckBox.setEnabled(!fAlwaysRegistered);
        updateCheckboxTooltip();
    }

    private boolean getAlwaysRegistered()
    {
        return fAlwaysRegistered;
    }

    public String getId()
    {
        return accessAppWidget().getId();
    }

    private void updateComponentNames()
    {
        // For id "foo" the row is named "toolbox.app.list.row.widget.foo" and its checkbox
        // "toolbox.app.list.row.widget.foo.checkbox".
        String rowWidgetName = String.format(COMPONENT_NAME_FORMAT, accessAppWidget().getId());
        setName(rowWidgetName);
        fCheckBox.setName(String.format(SUBCOMPONENT_NAME_FORMAT, rowWidgetName, SUBCOMPONENT_CHECKBOX_SUFFIX));
    }

    private void updateCheckboxTooltip()
    {
        // The locked state is checked first, because getSelected is also true for a locked row and
        // would otherwise pick the selected text.
        if(getAlwaysRegistered())
        {
            fCheckBox.setToolTipText(ToolboxPackagingResourceUtils.getString("apps.list.tooltip.registered.always"));
        }
        else if(getSelected())
        {
            fCheckBox.setToolTipText(ToolboxPackagingResourceUtils.getString("apps.list.tooltip.registered.selected"));
        }
        else
        {
            fCheckBox.setToolTipText(ToolboxPackagingResourceUtils.getString("apps.list.tooltip.registered.deselected"));
        }
    }
}
