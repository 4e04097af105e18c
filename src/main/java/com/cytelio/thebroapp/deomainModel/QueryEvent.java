/*
 * Describes a search UI event as an event type from the four SEARCH_ constants, plus an optional
 * query string. Equality and hashing cover both parts, so two events with the same type and text
 * are interchangeable as map keys or in comparisons.
 */
package com.cytelio.thebroapp.deomainModel;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QueryEvent {

    public static final int SEARCH_OPEN = 1;
    public static final int SEARCH_CLOSED = 2;
    public static final int SEARCH_QUERY = 3;
    public static final int SEARCH_QUERY_COMPLETE = 4;

    private int mEventType;
    private String mQuery;

    public QueryEvent(@QueryEventType int eventType, String query) {
        this.mEventType = eventType;
        this.mQuery = query;
    }

    /**
     * Leaves the query null, which equals treats as matching only another null query.
     */
    public QueryEvent(@QueryEventType int eventType) {
        this.mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }

    public void setEventType(int eventType) {
        this.mEventType = eventType;
    }

    public String getQuery() {
        return mQuery;
    }

    public void setQuery(String query) {
        this.mQuery = query;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QueryEvent that = (QueryEvent) o;

        if (mEventType != that.mEventType) return false;
        return mQuery != null ? mQuery.equals(that.mQuery) : that.mQuery == null;
    }

    @Override
    public int hashCode() {
        // For example, type 3 with a null query hashes to 31 * 3 + 0 = 93.
        int result = mEventType;
        result = 31 * result + (mQuery != null ? mQuery.hashCode() : 0);
        return result;
    }

    /**
     * With SOURCE retention the annotation only guides lint checks on the constructor arguments;
     * it is gone at run time.
     */
    @IntDef({SEARCH_OPEN, SEARCH_CLOSED, SEARCH_QUERY, SEARCH_QUERY_COMPLETE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface QueryEventType {
    }
}
