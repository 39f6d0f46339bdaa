/*
 * Callback that receives a ToolboxPathChangeRequest through changePath.
 */
package com.mathworks.toolbox_packaging.widgets;

public interface ToolboxPathChangeRequestListener
{
    public abstract void changePath(ToolboxPathChangeRequest request);
}
