package com.mathworks.toolbox_packaging;

import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.plugin.PluginManager;
import com.mathworks.project.impl.settingsui.StringWidget;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import com.mathworks.toolbox_packaging.model.ToolboxPackagingTargetFactory;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Drives the packaging window as its user does, for the tests. */
public final class Gui {
    /**
     * Set once per JVM, under the class lock held by launch, so the target factory is registered
     * only on the first launch.
     */
    private static boolean sLoaded;

    private Gui() {
    }

    /** Opens the window for a new project in the folder, as the host's start does. */
    public static synchronized ToolboxPackagingClient launch(Path folder) throws Exception {
        if (!sLoaded) {
            System.setProperty("toolbox.messages.auto", "0");
            PluginManager.addTargetFactory(new ToolboxPackagingTargetFactory());
            sLoaded = true;
        }
        // Set on every launch, before the window opens, so the new project is created in this
        // folder.
        System.setProperty("user.dir", folder.toString());
        onEdt(ToolboxPackagingClient::launch);
        // Read after invokeAndWait has returned, so the launch has already finished on the event
        // thread.
        return (ToolboxPackagingClient) ProjectGUI.getInstance().getCurrentClient();
    }

    public static void onEdt(Runnable task) throws Exception {
        // invokeAndWait throws when called from the event thread itself, so call this from the
        // test thread only.
        SwingUtilities.invokeAndWait(task);
    }

    public static <T> T read(Callable<T> task) throws Exception {
        // The FutureTask catches what the task throws, and get() rethrows it wrapped in an
        // ExecutionException.
        FutureTask<T> future = new FutureTask<T>(task);
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    /** Types the text into the param's field. */
    public static void type(ToolboxPackagingClient client, String key, String text) throws Exception {
        onEdt(() -> ((StringWidget) client.getWidgetBinder().get(key)).getField().setText(text));
    }

    /** Answers the next file choosers with the path, then clicks the button. */
    public static void choose(Path answer, AbstractButton button) throws Exception {
        System.setProperty("toolbox.filechooser.answer", answer.toString());
        try {
            onEdt(button::doClick);
        } finally {
            // Cleared even when the click fails, so a later chooser is not answered with a stale
            // path.
            System.clearProperty("toolbox.filechooser.answer");
        }
    }

    /** Clicks the component with the mouse, as on a link. */
    public static void click(Component component) {
        // Listeners run on the calling thread, not through the event queue; wrap the call in onEdt
        // where they touch Swing state.
        MouseEvent click = new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        for (MouseListener listener : component.getMouseListeners()) {
            listener.mouseClicked(click);
        }
    }

    /** The showing window with the name. */
    public static Window window(String name) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && name.equals(window.getName())) {
                return window;
            }
        }
        return null;
    }

    /** The component of the type with the name, or the first of the type for a null name. */
    public static <T extends Component> T find(Component root, Class<T> type, String name) {
        List<T> found = all(root, type, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every component of the type with the name (any name for null), parents before their children. */
    public static <T extends Component> List<T> all(Component root, Class<T> type, String name) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root) && (name == null || name.equals(root.getName()))) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(all(child, type, name));
            }
        }
        return found;
    }

    /** Waits, up to ten seconds, until the condition holds on the event thread. */
    public static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the deadline, so one that holds at the last poll still
        // passes. Polls come every 50 ms against wall-clock time.
        while (!read(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(50);
        }
    }
}
