// Stand-in for the host class com.mathworks.project.impl.ProjectGUI: the project desktop. It opens
// projects (new or saved), makes each target's client once (by reflection on the target's client class)
// and shows the current client in one window: its toolstrip tabs above its content pane. Without a
// screen, it opens projects and clients the same way but shows no window.
package com.mathworks.project.impl;

import com.mathworks.deployment.desktop.ToolstripProjectClient;
import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.impl.desktop.ProjectClient;
import com.mathworks.project.impl.desktop.UIMessageHandler;
import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.model.ProjectManager;
import com.mathworks.project.impl.model.Target;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProjectGUI {
    private static final ProjectGUI sInstance = new ProjectGUI();

    private final Map<String, ToolstripProjectClient> fClients = new HashMap<String, ToolstripProjectClient>();
    private volatile ToolstripProjectClient fCurrentClient;
    private volatile DeploymentProcess fCurrentProcess;
    private JFrame fFrame;

    /** Opens a new project of the target, to be saved in the given file. */
    public void createAndOpen(File file, Target target) {
        show(ProjectManager.create(file, target).getProject());
    }

    /** The current client (the flag makes no difference here). */
    public ProjectClient getClient(boolean flag) {
        return fCurrentClient;
    }

    public ProjectClient getCurrentClient() {
        return fCurrentClient;
    }

    public DeploymentProcess getCurrentProcess() {
        return fCurrentProcess;
    }

    public Project getCurrentProject() {
        ProjectClient client = fCurrentClient;
        return client == null ? null : client.getProject();
    }

    public static ProjectGUI getInstance() {
        return sInstance;
    }

    /** Opens the project saved in the file; if it cannot be read, tells the user and keeps the current one. */
    public void open(File file, boolean flag) {
        Project project;
        try {
            project = ProjectManager.open(file).getProject();
        } catch (IOException e) {
            new UIMessageHandler().showMessage(JOptionPane.ERROR_MESSAGE, BuiltInResources.getString("error.action.title"),
                    MessageFormat.format(BuiltInResources.getString("error.open.project"), file, e.getMessage()),
                    JOptionPane.DEFAULT_OPTION);
            return;
        }
        show(project);
    }

    public void setCurrentProcess(DeploymentProcess deploymentProcess) {
        fCurrentProcess = deploymentProcess;
    }

    /** Closes the current project and shows the given one in its target's client (on the Swing thread). */
    private void show(final Project project) {
        onSwingThread(() -> {
            ToolstripProjectClient current = fCurrentClient;
            if (current != null && current.getProject() != null) {
                current.projectClosed();
            }
            ToolstripProjectClient client = clientFor(project.getConfiguration().getTarget());
            fCurrentClient = client;
            client.loadingFinished(project);
            client.updateTitle();
            // What the client set up while loading is not a change of the project.
            client.attachClientDirtyState(project);
            showWindow(client);
        });
    }

    private ToolstripProjectClient clientFor(Target target) {
        ToolstripProjectClient client = fClients.get(target.getKey());
        if (client == null) {
            try {
                client = (ToolstripProjectClient) Class.forName(target.getClientClassName()).getConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Cannot create the client of " + target.getKey(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the client of " + target.getKey(), e);
            }
            fClients.put(target.getKey(), client);
        }
        return client;
    }

    private void showWindow(ToolstripProjectClient client) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        if (fFrame == null) {
            fFrame = new JFrame();
            fFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            fFrame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    closeWindow();
                }
            });
        }
        if (fFrame.getContentPane().getComponentCount() == 0 || fFrame.getContentPane().getComponent(0) != client.getComponent()) {
            fFrame.getContentPane().removeAll();
            fFrame.getContentPane().add(client.getComponent(), BorderLayout.CENTER);
            fFrame.pack();
            fFrame.setLocationRelativeTo(null);
        }
        fFrame.revalidate();
        fFrame.repaint();
        fFrame.setVisible(true);
    }

    /** Closing the window closes the project, after the client's prompt to save it. */
    private void closeWindow() {
        ToolstripProjectClient client = fCurrentClient;
        if (client != null) {
            if (!client.promptSaveDirtyProjectOnClose()) {
                return;
            }
            client.projectClosed();
        }
        fCurrentClient = null;
        fFrame.dispose();
        fFrame = null;
    }

    private static void onSwingThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
