/*
 * Stored in the status column by name, so the constant names are part of the saved data.
 */
package com.zenvonia.logic.db.models;

/**
 * Sync state of a locally stored comment: in progress while its create request runs, then
 * success or failed from the request's result.
 */
public enum SyncStatus {
    SYNC_IN_PROGRESS,
    SYNC_SUCCESS,
    SYNC_FAILED
}
