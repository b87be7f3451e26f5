package com.it.database.utils;

/**
 * Shared constants for the screens that implement it.
 */
public interface AppConstants {
}
