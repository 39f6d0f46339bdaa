// Stand-in for the host class com.mathworks.project.api.Severity.
package com.mathworks.project.api;

public enum Severity {
    ERROR;
}
