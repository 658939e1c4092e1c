package com.velrotor.reader.base;

import com.velrotor.reader.Application;

/**
 * Holds the running application for code that has no context of its own.
 */
public class ContextHolder {
    public static Application app;
}
