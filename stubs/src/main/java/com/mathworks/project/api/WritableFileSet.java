// Stand-in for the host class com.mathworks.project.api.WritableFileSet.
package com.mathworks.project.api;

public interface WritableFileSet extends ReadableFileSet {
    default void add(Object objectValue) { }
    default void remove(Object objectValue) { }
}
