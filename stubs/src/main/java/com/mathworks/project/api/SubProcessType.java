// Stand-in for the host class com.mathworks.project.api.SubProcessType.
package com.mathworks.project.api;

public class SubProcessType {
}
