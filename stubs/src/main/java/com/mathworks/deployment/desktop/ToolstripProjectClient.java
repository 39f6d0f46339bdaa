// Stand-in for the host class com.mathworks.deployment.desktop.ToolstripProjectClient: a project client
// whose UI is its toolstrip tabs above its content pane. It keeps the open project, tracks whether the
// project changed since it was loaded or saved (through the dirty-state filters), and saves it.
package com.mathworks.deployment.desktop;

import com.mathworks.deployment.model.DirtyStateEventFilter;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.FileChooser;
import com.mathworks.project.impl.desktop.ProjectClient;
import com.mathworks.project.impl.desktop.UIMessageHandler;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.model.ProjectManager;
import com.mathworks.toolstrip.DefaultToolstripTab;
import com.mathworks.toolstrip.ToolstripTab;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class ToolstripProjectClient extends ProjectClient {
    private final MJPanel fRoot = new Root();
    private final JTabbedPane fToolstrip = new JTabbedPane();
    private final UIMessageHandler fMessageHandler = new UIMessageHandler();
    private final List<DirtyStateEventFilter> fFilters = new CopyOnWriteArrayList<DirtyStateEventFilter>();
    private final PropertyChangeListener fDirtyListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            Project project = fProject;
            if (project == null) {
                return;
            }
            for (DirtyStateEventFilter filter : fFilters) {
                if (!filter.accept(project, event)) {
                    return;
                }
            }
            fDirty = true;
        }
    };
    private Component fContentPane;
    private volatile Project fProject;
    private volatile boolean fDirty;
    private Configuration fWatched;
    private String fTitle;

    /** A client with a name (for the component) and a title (the window's, until setTitle). */
    public ToolstripProjectClient(String text, String text2) {
        fTitle = text2;
        fRoot.setName(text);
        fRoot.setPreferredSize(new Dimension(1100, 800));
        fRoot.add(fToolstrip, BorderLayout.NORTH);
    }

    /** A property change marks the project dirty only if every filter accepts it. */
    public void addDirtyStateEventFilter(DirtyStateEventFilter dirtyStateEventFilter) {
        fFilters.add(dirtyStateEventFilter);
    }

    /** Counts the project as unchanged now, and follows its configuration from now on to mark the client dirty. */
    public void attachClientDirtyState(Project project) {
        detachDirtyState();
        fDirty = false;
        fWatched = project.getConfiguration();
        fWatched.addPropertyChangeListener(fDirtyListener);
    }

    public void fileAnalysisServiceStarted() {
    }

    public void fileAnalysisServiceStopped() {
    }

    public Component getComponent() {
        return fRoot;
    }

    public UIMessageHandler getMessageHandler() {
        return fMessageHandler;
    }

    public Project getProject() {
        return fProject;
    }

    /** The width of the client's UI (its preferred width until it is shown). */
    public int getWidth() {
        return fRoot.getWidth() > 0 ? fRoot.getWidth() : fRoot.getPreferredSize().width;
    }

    public void invalidate() {
        fRoot.revalidate();
    }

    /** Whether the project changed since it was loaded or saved. */
    public boolean isDirty() {
        return fDirty;
    }

    public void loadingFinished(Project project) {
        fProject = project;
        fDirty = false;
    }

    public void projectClosed() {
        detachDirtyState();
        fProject = null;
        fDirty = false;
    }

    /** With unsaved changes, asks whether to save them: true to go on (saved or not), false to stay. */
    public boolean promptSaveDirtyProjectOnClose() {
        Project project = fProject;
        if (project == null || !fDirty) {
            return true;
        }
        int answer = fMessageHandler.showMessage(JOptionPane.QUESTION_MESSAGE,
                BuiltInResources.getString("dialog.title.savechanges"),
                MessageFormat.format(BuiltInResources.getString("dialog.savechanges"), project.getFile().getName()),
                JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            return saveOperation();
        }
        return answer == JOptionPane.NO_OPTION;
    }

    public void repaint() {
        fRoot.repaint();
    }

    /** Asks for a new project file, moves the project to it and saves it there; false if cancelled. */
    public boolean saveAsOperation() {
        Project project = fProject;
        if (project == null) {
            return false;
        }
        File current = project.getFile();
        File folder = current == null ? new File(System.getProperty("user.dir")) : current.getAbsoluteFile().getParentFile();
        FileChooser chooser = FileChooser.create(this, BuiltInResources.getString("dialog.title.saveproject"), folder);
        if (current != null) {
            chooser.setDefaultFile(current);
        }
        File file = chooser.showSaveDialog();
        if (file == null) {
            return false;
        }
        if (!file.getName().toLowerCase().endsWith(".prj")) {
            file = new File(file.getPath() + ".prj");
        }
        project.setFile(file);
        updateTitle();
        return saveOperation();
    }

    /** Saves the project to its file; on failure tells the user and returns false. */
    public boolean saveOperation() {
        Project project = fProject;
        if (project == null) {
            return false;
        }
        try {
            ProjectManager.forceSave(project);
        } catch (RuntimeException e) {
            fMessageHandler.showMessage(JOptionPane.ERROR_MESSAGE, BuiltInResources.getString("error.action.title"),
                    MessageFormat.format(BuiltInResources.getString("error.save.project"), project.getFile(), e.getMessage()),
                    JOptionPane.DEFAULT_OPTION);
            return false;
        }
        fDirty = false;
        return true;
    }

    public void setContentPane(MJPanel mJPanel) {
        if (fContentPane != null) {
            fRoot.remove(fContentPane);
        }
        fContentPane = mJPanel;
        fRoot.add(mJPanel, BorderLayout.CENTER);
        fRoot.revalidate();
    }

    /** A plain window is never docked. */
    public void setDockable(boolean flag) {
    }

    /** The title of a docked client's tab; a plain window shows only the full title. */
    public void setShortTitle(String text) {
    }

    /** The title of the client's window. */
    public void setTitle(String text) {
        fTitle = text;
        ((Root) fRoot).showTitle();
    }

    /** Shows each tab's sections as a tab of the strip above the content pane. */
    public void setToolstripTabs(ToolstripTab[] toolstripTabs) {
        fToolstrip.removeAll();
        for (ToolstripTab tab : toolstripTabs) {
            if (tab instanceof DefaultToolstripTab) {
                DefaultToolstripTab defaultTab = (DefaultToolstripTab) tab;
                fToolstrip.addTab(defaultTab.getTitle(), defaultTab.getComponent());
            }
        }
        fRoot.revalidate();
    }

    private void detachDirtyState() {
        if (fWatched != null) {
            fWatched.removePropertyChangeListener(fDirtyListener);
            fWatched = null;
        }
    }

    /** The client's UI; it gives the window it is shown in the client's title. */
    private class Root extends MJPanel {
        Root() {
            super(new BorderLayout());
        }

        public void addNotify() {
            super.addNotify();
            showTitle();
        }

        void showTitle() {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window instanceof Frame) {
                ((Frame) window).setTitle(fTitle);
            }
        }
    }
}
