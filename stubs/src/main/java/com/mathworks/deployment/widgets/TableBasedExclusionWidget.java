// Stand-in for the host class com.mathworks.deployment.widgets.TableBasedExclusionWidget: a table of
// entries, each with a check box; unchecking an entry excludes it. The widget's data is the list of
// excluded entries. A subclass supplies the entries and the texts through the template methods.
package com.mathworks.deployment.widgets;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class TableBasedExclusionWidget extends AbstractParamWidget<List<String>> {
    private final List<String> fEntries = new ArrayList<String>();
    private final List<String> fExcluded = new ArrayList<String>();
    private String fExclusionFilter = "";
    private MJPanel fPanel;
    private DefaultTableModel fModel;
    private MJScrollPane fTablePane;
    private MJLabel fNoEntries;
    private MJLabel fStatus;
    private boolean fUpdating;

    public TableBasedExclusionWidget() {
    }

    /** The panel, built on first use so that a subclass's texts are ready. */
    public Component getComponent() {
        if (fPanel == null) {
            buildPanel();
        }
        return fPanel;
    }

    private void buildPanel() {
        fPanel = new MJPanel(new BorderLayout());
        MJPanel top = new MJPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
        top.setOpaque(false);
        top.add(new MJLabel("<html><b>" + getContentHeaderLabel() + "</b></html>"));
        top.add(new MJLabel("<html>" + getInstructionText() + "</html>"));
        fPanel.add(top, BorderLayout.NORTH);

        fModel = new DefaultTableModel(new Object[] {"", ""}, 0) {
            public Class<?> getColumnClass(int column) {
                return column == 0 ? Boolean.class : String.class;
            }

            public boolean isCellEditable(int row, int column) {
                return column == 0;
            }
        };
        fModel.addTableModelListener(e -> {
            if (!fUpdating && e.getColumn() == 0 && e.getFirstRow() >= 0) {
                setIncluded(fEntries.get(e.getFirstRow()), Boolean.TRUE.equals(fModel.getValueAt(e.getFirstRow(), 0)));
            }
        });
        MJTable table = new MJTable(fModel);
        table.setName(getTableName());
        table.setTableHeader(null);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(t, value, selected, focus, row, column);
                label.setIcon(getEntryIcon());
                label.setToolTipText(row < fEntries.size() ? getCellTooltip(fEntries.get(row)) : null);
                return label;
            }
        });
        fTablePane = new MJScrollPane(table);
        fTablePane.setPreferredSize(new Dimension(400, 120));
        fNoEntries = new MJLabel(getNoEntriesLabel());
        fNoEntries.setName(getNoEntriesName());
        fStatus = new MJLabel();
        MJPanel middle = new MJPanel(new BorderLayout());
        middle.setOpaque(false);
        middle.add(fTablePane, BorderLayout.CENTER);
        middle.add(fNoEntries, BorderLayout.NORTH);
        middle.add(fStatus, BorderLayout.SOUTH);
        fPanel.add(middle, BorderLayout.CENTER);

        MJPanel links = new MJPanel(new FlowLayout(FlowLayout.LEFT));
        links.setOpaque(false);
        links.add(link(getRestoreHyperlinkText(), getRestoreHyperlinkName(), getRestoreTooltip(), this::restoreDefaultEntries));
        if (!getManageHyperlinkText().isEmpty()) {
            links.add(link(getManageHyperlinkText(), getManageHyperlinkName(), getManageTooltip(), this::doManageAction));
        }
        fPanel.add(links, BorderLayout.SOUTH);
        showEntries();
    }

    private HyperlinkMJLabel link(String text, String name, String tooltip, final Runnable action) {
        HyperlinkMJLabel link = new HyperlinkMJLabel(text, new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                action.run();
            }
        }, name);
        link.setToolTipText(tooltip);
        return link;
    }

    private void setIncluded(String entry, boolean included) {
        fExcluded.remove(entry);
        if (!included) {
            fExcluded.add(entry);
        }
        fireListeners();
    }

    /** Shows the current entries, checked unless excluded; on the event thread, where the table is painted. */
    void showEntries() {
        if (fPanel == null) {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::showEntries);
            return;
        }
        fUpdating = true;
        try {
            fModel.setRowCount(0);
            for (String entry : fEntries) {
                fModel.addRow(new Object[] {!fExcluded.contains(entry), displayEntry(entry)});
            }
        } finally {
            fUpdating = false;
        }
        fTablePane.setVisible(!fEntries.isEmpty());
        fNoEntries.setVisible(fEntries.isEmpty());
        fPanel.revalidate();
        fPanel.repaint();
    }

    /** Shows a line of status below the table, or none for null. */
    void showStatus(String text) {
        getComponent();
        fStatus.setText(text);
        fStatus.setVisible(text != null);
    }

    /** Replaces the entries; the excludes are cleared first unless they are to be kept. */
    void setEntries(List<String> entries, boolean keepExcludes) {
        fEntries.clear();
        fEntries.addAll(entries);
        if (!keepExcludes && !fExcluded.isEmpty()) {
            fExcluded.clear();
            fireListeners();
        }
        showEntries();
    }

    public List<String> getData() {
        return new ArrayList<String>(fExcluded);
    }

    public void setData(List<String> excluded) {
        fExcluded.clear();
        if (excluded != null) {
            fExcluded.addAll(excluded);
        }
        showEntries();
    }

    /** Entries afresh from the subclass, with no excludes. */
    public void restoreDefaultEntries() {
        setEntries(generateDefaultEntries(), false);
    }

    /** Entries afresh from the subclass, keeping the excludes. */
    public void refreshEntriesHonoringExcludes() {
        setEntries(generateDefaultEntries(), true);
    }

    public String getCurrentExclusionFilter() {
        return fExclusionFilter;
    }

    public void setCurrentExclusionFilter(String filter) {
        fExclusionFilter = filter;
    }

    protected ArrayList<String> generateDefaultEntries() {
        return new ArrayList<String>();
    }

    protected String displayEntry(String entry) {
        return entry;
    }

    protected void doManageAction() {
    }

    protected String getCellTooltip(String entry) {
        return entry;
    }

    protected String getContentHeaderLabel() {
        return "";
    }

    protected Icon getEntryIcon() {
        return null;
    }

    protected String getInstructionText() {
        return "";
    }

    protected String getManageHyperlinkName() {
        return "";
    }

    protected String getManageHyperlinkText() {
        return "";
    }

    protected String getManageTooltip() {
        return "";
    }

    protected String getNoEntriesLabel() {
        return "";
    }

    protected String getNoEntriesName() {
        return "";
    }

    protected String getRestoreHyperlinkName() {
        return "";
    }

    protected String getRestoreHyperlinkText() {
        return "";
    }

    protected String getRestoreTooltip() {
        return "";
    }

    protected String getTableName() {
        return "";
    }
}
