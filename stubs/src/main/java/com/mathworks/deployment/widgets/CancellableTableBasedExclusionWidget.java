// Stand-in for the host class com.mathworks.deployment.widgets.CancellableTableBasedExclusionWidget: a
// TableBasedExclusionWidget that looks for its entries on a worker thread, showing a processing text
// meanwhile; a new search or cancelSearchForEntries() stops the one under way.
package com.mathworks.deployment.widgets;

import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingWorker;

public class CancellableTableBasedExclusionWidget extends TableBasedExclusionWidget {
    private final String fProcessingText;
    private SwingWorker<List<String>, Void> fSearch;

    /** @param helpMapPath and helpTopic name the widget's help page */
    public CancellableTableBasedExclusionWidget(String helpMapPath, String helpTopic, String processingText) {
        fProcessingText = processingText;
    }

    public void restoreDefaultEntries() {
        search(false);
    }

    public void refreshEntriesHonoringExcludes() {
        search(true);
    }

    private void search(final boolean keepExcludes) {
        cancelSearchForEntries();
        showStatus(fProcessingText);
        fSearch = new SwingWorker<List<String>, Void>() {
            protected List<String> doInBackground() {
                return generateDefaultEntries();
            }

            protected void done() {
                if (!isCancelled()) {
                    showStatus(null);
                    try {
                        setEntries(get(), keepExcludes);
                    } catch (Exception e) {
                        setEntries(new ArrayList<String>(), keepExcludes);
                    }
                }
            }
        };
        fSearch.execute();
    }

    public void cancelSearchForEntries() {
        if (fSearch != null) {
            fSearch.cancel(true);
            fSearch = null;
            showStatus(null);
        }
    }
}
