/*
 * Builds a modal dialog that lists the toolbox root folder and every folder beneath it in a
 * one-column table, and passes the chosen folder to a caller-supplied callback when OK is pressed.
 * The inner table model walks the folder tree once, at construction, and holds the folders as File
 * rows; the inner renderer shows each row as a path relative to the same root, with a folder icon,
 * striped backgrounds and the absolute path as a tooltip. The table's height is sized from the row
 * count, capped at five and a half rows, and the dialog is packed twice so the wrapped directions
 * text gets its full height.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;
import com.mathworks.util.ParameterRunnable;
import com.mathworks.util.ResolutionUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Dialog box that allows the user to choose a folder within the toolbox root folder to run HTML 
 * documentation generation on. 
 */
class HTMLDocFolderDialog extends MJDialog {
    
    private MJTable fPathTable;
    MJScrollPane fScrollPanel;
    private ToolboxFolderTableModel fModel;
    
    /**
     * Row height is the preferred text field height scaled by 52/44 and rounded up; for example, a
     * 22-pixel field gives ceil(26.0) = 26 pixels per row.
     */
    private final int CELL_HEIGHT = (int) Math.ceil(new MJTextField().getPreferredSize().getHeight() * 52.0 / 44);
    private File fToolboxRoot;
    
    HTMLDocFolderDialog(final Component owner, File toolboxRoot, final ParameterRunnable<File> generationAction) {
        super();
        
        fToolboxRoot = toolboxRoot;
        fModel = new ToolboxFolderTableModel(fToolboxRoot);
        fPathTable = new MJTable(fModel);
        
        // Folder table + custom renderer
        fPathTable.getColumnModel().getColumn(0).setCellRenderer(new ToolboxFolderTableRenderer());
        fPathTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        
        // Row 0 starts selected, so OK is enabled as soon as the dialog opens. The selection
        // listener below is added after this, so it does not run for this first selection.
        fPathTable.getSelectionModel().setSelectionInterval(0, 0);
        fPathTable.setName("doc.folder.selection.table");
        fPathTable.enableDragHandling(false);
        fPathTable.setShowGrid(false);
        fPathTable.setRowHeight(CELL_HEIGHT);
        fPathTable.setTableHeader(null);
        fPathTable.setIntercellSpacing(new Dimension(0, 0));
        
        fScrollPanel = new MJScrollPane(fPathTable);
        fScrollPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        fScrollPanel.setBackground(Color.WHITE);
        fScrollPanel.setForeground(Color.WHITE);
        
        final MJButton okButton = new MJButton(ToolboxPackagingResourceUtils.getString("doc.folder.selection.ok"));
        okButton.setName("doc.folder.selection.ok");
        
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is hidden before the callback runs and disposed after it. The row
                // index is never -1 here, because the listener below disables OK whenever nothing
                // is selected.
                hide();
                generationAction.run(fModel.getValueAt(fPathTable.getSelectedRow(), 0));
                HTMLDocFolderDialog.this.dispose();
            }});
        
        fPathTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                boolean enabled = fPathTable.getSelectedRow() != -1;
                okButton.setEnabled(enabled);
                okButton.setToolTipText(enabled ? null : ToolboxPackagingResourceUtils.getString("doc.folder.ok.disabled"));
            }});
        
        MJButton cancelButton = new MJButton(ToolboxPackagingResourceUtils.getString("doc.folder.selection.cancel"));
        cancelButton.setName("doc.folder.selection.cancel");
        
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                hideAndDispose();                
            }});
        
        // The height is 2 scaled pixels plus the height of at most 5.5 rows. With 26-pixel rows, 3
        // folders give 78 + 2 scaled pixels, and 10 folders give ceil(143.0) = 143 + 2 scaled
        // pixels. Longer lists scroll.
        double preferredTableHeight = ResolutionUtils.scaleSize(2) + Math.ceil(CELL_HEIGHT * Math.min(5.5, fModel.getRowCount()));
        
        // Columns are a 5dlu margin, a 180dlu text column, the OK column, a 3dlu gap, the Cancel
        // column and a 5dlu margin. Rows are a margin, the directions, a gap, the table at the
        // pixel height computed above, a gap, the buttons and a margin.
        MJPanel dialogPanel = new MJPanel(new FormLayout("5dlu:none, 180dlu:none, " + "fill:d:none, 3dlu:none, fill:d:none, 5dlu:none",
                "5dlu:none, fill:pref:none, 3dlu:none, " + preferredTableHeight + "px, 3dlu, fill:pref:none, 5dlu"));
        
        MJTextArea directionsText = new MJTextArea(ToolboxPackagingResourceUtils.getString("doc.folder.selection.directions"));
        directionsText.setOpaque(false);
        directionsText.setLineWrap(true);
        directionsText.setWrapStyleWord(true);
        directionsText.setEditable(false);
        
        CellConstraints cc = new CellConstraints();
        
        // Spanning 4 columns from column 2 lets the directions and the table cover columns 2
        // through 5, above both buttons.
        dialogPanel.add(directionsText, cc.xyw(2, 2, 4));
        dialogPanel.add(fScrollPanel, cc.xyw(2, 4, 4));
        dialogPanel.add(okButton, cc.xy(3, 6));
        dialogPanel.add(cancelButton, cc.xy(5, 6));
        
        this.setContentPane(dialogPanel);

        this.setName("doc.folder.selection.dialog");
        this.setTitle(ToolboxPackagingResourceUtils.getString("doc.folder.selection.dialog"));
        this.pack();
        
        // We need to ensure that the text area has the appropriate size after all contents have 
        // been packed.
        Rectangle contentsSize = null;
        
        try {
            // After the first pack the text area has its final width, so the view rectangle of the
            // document's last position gives the bottom of the wrapped text as y plus height.
            contentsSize = directionsText.modelToView(directionsText.getDocument().getLength());
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        
        // If the lookup throws, contentsSize stays null and the text area keeps the size from the
        // first pack. Otherwise the text area only grows, never shrinks, and the second pack picks
        // up the new height.
        if (null != contentsSize) {
            directionsText.setSize(
                    directionsText.getWidth(), 
                    Math.max(directionsText.getHeight(), contentsSize.height + contentsSize.y));
            
            directionsText.doLayout();
        }
        
        this.pack();
        
        // Modality, size and position are set here, after both packs. Showing the dialog is left
        // to the caller.
        this.setModal(true);
        this.setResizable(false);
        this.setLocationRelativeTo(owner);
    }
    
    private void hideAndDispose() {
        // Cancel goes through this path, so it closes the dialog without running the generation
        // callback.
        hide();
        dispose();
    }
    
    /**
     * Paints each folder row with a relative path and a full-path tooltip, using the same root the
     * model walked.
     */
    private class ToolboxFolderTableRenderer extends DefaultTableCellRenderer {
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The super call sets the text and the selection colours first. Only rows that are not
            // selected then get a stripe colour: even rows use the file set background and odd
            // rows use the inner background.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            // The cast holds because the model reports File as its column class and stores only
            // File values.
            File entry = (File) value;
            
            if (!isSelected) {
                if ((row&1) == 0) {
                    this.setBackground(ResourceUtils.FILESET_BACKGROUND);
                } else {
                    this.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
                }
            }
            
            this.setIcon(ResourceUtils.FOLDER_16);
            
            // Display full pathname on hover. 
            this.setToolTipText(entry.getAbsolutePath());
            
            // Ensure there's space between the icon and left border when the text is too long to be 
            // fully visible.
            this.setBorder(new EmptyBorder(0, ResolutionUtils.scaleSize(8), 0, 0));
            
            // Show the folder formatted relative to the toolbox root.
            this.setText(ToolboxPathUtils.getFormattedToolboxSubFolder(fToolboxRoot, entry, true));
            
            return this;
        }
        
    }
    
    /**
     * Gives a read-only, single-column view over a folder list taken once when the dialog is
     * built. Folders created or removed later are not shown.
     */
    private class ToolboxFolderTableModel implements TableModel {
        
        private List<TableModelListener> fListeners = new LinkedList<TableModelListener>(); 
        private File fRoot;
    
        private List<File> fFolders;
        
        public ToolboxFolderTableModel(File toolboxRoot) {
            fRoot = toolboxRoot;
            // The tree walk runs in the constructor, so opening the dialog on a large toolbox does
            // all of the disk traversal up front.
            fFolders = getAllSubDirectories();
        }
        
        @Override
        public int getRowCount() {
            return fFolders.size();
        }
        
        private List<File> getAllSubDirectories() {
            // In commons-io, listFilesAndDirs returns the starting folder along with the matches,
            // so the root itself is a row. The first filter keeps only directories as results. The
            // second filter accepts every directory, so the walk goes down into all subfolders at
            // every depth.
            return new LinkedList<File>(
                    FileUtils.listFilesAndDirs(
                            fRoot, 
                            new IOFileFilter() {
                                @Override
                                public boolean accept(File file) {
                                    return file.isDirectory();
                                }

                                @Override
                                public boolean accept(File dir, String name) {
                                    return (new File(dir, name)).isDirectory();
                                }
                            }, 
                            new IOFileFilter() {
                                @Override
                                public boolean accept(File file) {
                                    return true;
                                }

                                @Override
                                public boolean accept(File dir, String name) {
                                    return true;
                                }
                                
                            }));
        }
    
        @Override
        public int getColumnCount() {
            return 1;
        }
    
        @Override
        public String getColumnName(int columnIndex) {
            return null;
        }
    
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return File.class;
        }
    
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell is editable, so the table itself never calls setValueAt.
            return false;
        }
    
        @Override
        public File getValueAt(int rowIndex, int columnIndex) {
            // The column index is ignored, since there is only one column.
            return fFolders.get(rowIndex);   
        }
    
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            fFolders.set(rowIndex, (File) aValue);
        }
    
        @Override
        public void addTableModelListener(TableModelListener l) {
            fListeners.add(l);
        }
    
        @Override
        public void removeTableModelListener(TableModelListener l) {
            fListeners.remove(l);
        }
    } 
}
