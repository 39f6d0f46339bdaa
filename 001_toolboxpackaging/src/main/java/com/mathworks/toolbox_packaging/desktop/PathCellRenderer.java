/*
 * Renders table cells whose value is a Path as a label showing the path under a localized
 * root-folder marker, with a file-type icon and a tooltip holding the same text. It delegates the
 * base look to a default renderer and then adjusts that label for each cell.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.google.common.base.Preconditions;
import com.mathworks.common.icons.FileTypeIcon;
import com.mathworks.fileutils.MLFileIconUtils;
import com.mathworks.services.mlx.MlxFileUtils;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.util.ResolutionUtils;

import java.awt.Component;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.io.FilenameUtils;

/*
 * This renderer renders each file path in the format "<root folder>/{relative path}"
 * It uses icons that match the file type.
 *
 */
public class PathCellRenderer implements TableCellRenderer {
    /**
     * A DefaultTableCellRenderer hands back the same label for every cell, so the icon, tooltip
     * and border below are set again on every call.
     */
    private final TableCellRenderer fDefaultRenderer = new DefaultTableCellRenderer();

    PathCellRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int column) {
        // Any value that is not a Path fails here with IllegalArgumentException.
        Preconditions.checkArgument(value instanceof Path);
        final Path path = (Path) value;
        // For example, a path "doc\intro.m" becomes "<root label>/doc/intro.m", because
        // backslashes are turned into forward slashes.
        String fileToDisplay = "<" + ToolboxPackagingResourceUtils.getString("toolstrip.rootfolder") + ">/" + FilenameUtils.separatorsToUnix(value.toString());
        final JLabel label = (JLabel) fDefaultRenderer.getTableCellRendererComponent(table, fileToDisplay,
                                                                    isSelected, hasFocus, row, column);
        // Live scripts get their own icon; every other file is asked for its icon by its path.
        if (MlxFileUtils.isMlxFile(path.toString())) {
            label.setIcon(FileTypeIcon.LIVE_SCRIPT.getIcon());
        } else {
            label.setIcon(MLFileIconUtils.getFileIcon(path.toFile(), false));
        }
        label.setToolTipText(fileToDisplay);
        // Two pixels, scaled to the screen resolution, on each side.
        final int padding = ResolutionUtils.scaleSize(2);
        label.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
        return label;
    }
}
