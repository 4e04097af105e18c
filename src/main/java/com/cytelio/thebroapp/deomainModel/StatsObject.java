package com.cytelio.thebroapp.deomainModel;

/**
 * One titled value of a profile's stats, e.g. "Height" and "6'1\"".
 */
public class StatsObject {

    private final String title;
    private final String value;

    public StatsObject(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
