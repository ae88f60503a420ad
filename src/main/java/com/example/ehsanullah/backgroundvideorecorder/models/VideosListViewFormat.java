/*
 * Persisted through Sugar's SugarRecord, so both strings become columns and are read back with
 * findById. Neither field has a default, so a freshly created record starts with both null.
 */
package com.example.ehsanullah.backgroundvideorecorder.models;

import com.orm.SugarRecord;

/**
 * The gallery's saved look, kept in row 1: view type "List" or "Grid", sort "Name", "Recent" or
 * "Oldest".
 */
public class VideosListViewFormat extends SugarRecord<VideosListViewFormat> {
    private String viewType, sortBy;

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }
}
