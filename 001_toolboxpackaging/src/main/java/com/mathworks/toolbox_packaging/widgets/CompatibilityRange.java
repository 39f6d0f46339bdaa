package com.mathworks.toolbox_packaging.widgets;

/**
 * API for getting compatibility range start and end values.
 */
public interface CompatibilityRange <T extends Comparable<T>> {
    /**
     * Returns the value linked to the start of the range.
     * @return The start value 
     */
    public T getStartValue();  
    
    /**
     * Returns the value linked to the end of the range.
     * @return The end value
     */
    public T getEndValue();
    
    /**
     * Returns whether the range values have been set.
     * @return whether the value range is initialized
     */
    public boolean isInitialized();   
}
