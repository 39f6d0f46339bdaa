// Stand-in for the host class com.mathworks.deployment.desktop.toolstrip.FileToolstripSection: the
// toolstrip's File section: the client's New button, then Open (a .prj file), Save and Save As.
package com.mathworks.deployment.desktop.toolstrip;

import com.mathworks.deployment.desktop.ToolstripProjectClient;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.FileChooser;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.FileSetFilter;
import com.mathworks.project.impl.model.FileSetRule;
import com.mathworks.project.impl.model.Project;
import com.mathworks.toolstrip.components.ButtonOrientation;
import com.mathworks.toolstrip.components.TSButton;
import com.mathworks.toolstrip.sections.FlowToolstripSection;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import javax.swing.Icon;
import javax.swing.JComponent;

public class FileToolstripSection {
    private final FlowToolstripSection fSection;

    public FileToolstripSection(final ToolstripProjectClient toolstripProjectClient, String text, TSButton tSButton) {
        fSection = new FlowToolstripSection(text, BuiltInResources.getString("toolstrip.file"));
        fSection.add(tSButton);
        fSection.add(button("toolstrip.open", ResourceUtils.OPENICON, "ts.open.button", e -> open(toolstripProjectClient)));
        fSection.add(button("toolstrip.save", ResourceUtils.SAVEICON, "ts.save.button", e -> toolstripProjectClient.saveOperation()));
        fSection.add(button("toolstrip.saveas", ResourceUtils.SAVEICON, "ts.saveas.button", e -> toolstripProjectClient.saveAsOperation()));
    }

    public void dispose() {
        fSection.dispose();
    }

    /** The section's strip (desktop side). */
    public JComponent getComponent() {
        return fSection.getComponent();
    }

    private static TSButton button(String textKey, Icon icon, String name, ActionListener action) {
        TSButton button = new TSButton(BuiltInResources.getString(textKey), icon);
        button.setName(name);
        button.setOrientation(ButtonOrientation.VERTICAL);
        button.addActionListener(action);
        return button;
    }

    /** Asks for a .prj file, then, once any unsaved changes are dealt with, opens it. */
    private static void open(ToolstripProjectClient client) {
        Project project = client.getProject();
        File folder = project == null || project.getFile() == null
                ? new File(System.getProperty("user.dir"))
                : project.getFile().getAbsoluteFile().getParentFile();
        FileSetFilter projectFiles = new FileSetFilter(BuiltInResources.getString("details.projectfiles"));
        projectFiles.addRule(new FileSetRule("*.prj", false));
        FileChooser chooser = FileChooser.create(client, BuiltInResources.getString("dialog.title.openproject"),
                folder, false, Collections.singletonList(projectFiles));
        chooser.setMultiSelectionEnabled(false);
        File[] files = chooser.showOpenDialog();
        if (files.length > 0 && files[0] != null && client.promptSaveDirtyProjectOnClose()) {
            ProjectGUI.getInstance().open(files[0], true);
        }
    }
}
