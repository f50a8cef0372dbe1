package com.mitavik.core.service;

/**
 * Outcome of the version check; the server's "UpdateAvailability" value is the ordinal.
 */
public enum UpdateStatus {
    /**
     * The order is what the server's numbers mean; moving a value changes how a reply is read.
     */
    NoUpdate,
    UpdateAvailable,
    UpdateRequired,
    UpdateCheckFailed,
    EndOfLife
}
