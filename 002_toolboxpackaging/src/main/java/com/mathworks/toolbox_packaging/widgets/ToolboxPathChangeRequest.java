/*
 * Carries two lists of file entries, one to exclude and one to allow. A null argument becomes an
 * empty list, so neither getter returns null, while non-null lists are kept as passed rather than
 * copied.
 */
package com.mathworks.toolbox_packaging.widgets;

import java.util.LinkedList;
import java.util.List;

public class ToolboxPathChangeRequest
{
    List<String> fToExclude;
    List<String> fToAllow;

    public ToolboxPathChangeRequest(List<String> filesToExclude, List<String> filesToAllow)
    {
        fToExclude = (filesToExclude == null) ? new LinkedList<String>() : filesToExclude;
        fToAllow = (filesToAllow == null) ? new LinkedList<String>() : filesToAllow;
    }

    public List<String> getToExclude()
    {
        return fToExclude;
    }

    public List<String> getToAllow()
    {
        return fToAllow;
    }
}
