package com.lanrilor.net;

/**
 * ClassFilter Interface to test if a class should be accepted
 */
public interface ClassFilter {
    /**
     * Return whether to accept this class
     * 
     * @param cls
     *  class being checked
     * @return true if the class should be accepted
     */
    boolean accepts(@org.jetbrains.annotations.NotNull Class<?> cls);

}
