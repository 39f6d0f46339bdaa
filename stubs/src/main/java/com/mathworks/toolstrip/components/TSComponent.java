// Stand-in for the host class com.mathworks.toolstrip.components.TSComponent.
package com.mathworks.toolstrip.components;

public class TSComponent {
}
