package com.velrotor.reader.base.di;

/**
 * The application graph's entry point for the reader's core; its accessors join with their
 * callers.
 */
public interface CoreEntryPoint {
}
