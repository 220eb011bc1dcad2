package com.gallara.sdk.model.websearch;

/**
 * The "page" of a paged response: its size, the totals and this page's number (from 0).
 */
public class PageMetadata {
    private long size;
    private long totalElements;
    private long totalPages;
    private long number;

    public long getSize() {
        return size;
    }
    public long getTotalElements() {
        return totalElements;
    }
    public long getTotalPages() {
        return totalPages;
    }
    public long getNumber() {
        return number;
    }
}
