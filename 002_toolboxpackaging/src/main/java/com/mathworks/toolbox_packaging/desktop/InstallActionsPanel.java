/*
 * Declares an empty class that has no fields, methods or behaviour.
 */
package com.mathworks.toolbox_packaging.desktop;

public class InstallActionsPanel
{
}
