/*
 * Collects search filter choices in a string-keyed map that callers read back through getByKey,
 * containsKey or the map itself. Each setter returns this so that calls chain, and list filters
 * are turned into text with Arrays.toString before they are stored. A static shared instance holds
 * one filter state for the whole process.
 */
package com.cytelio.thebroapp.deomainModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FiltersSettings {

    public static final String FILTER_AGE = "filter_age";
    public static final String FILTER_DISTANCE = "filter_distance";
    public static final String FILTER_BRO_TYPE = "filter_bro_type";
    public static final String FILTER_BODY_TYPE = "filter_body_type";
    public static final String FILTER_ETHNICITY_TYPE = "filter_ethnicity_type";
    public static final String FILTER_LOOKING_FOR_TYPE = "filter_looking_for_type";

    /**
     * Process-wide instance; anything written through it changes what every other reader of it
     * sees.
     */
    public static final FiltersSettings shared = new FiltersSettings();

    /**
     * Values are an Integer for distance and a String such as "[18, 30]" for the rest; a key is
     * absent until its setter has run once.
     */
    private final Map<String, Object> map = new HashMap<>();

    public FiltersSettings setDistance(int distance) {
        map.put(FILTER_DISTANCE, distance);
        return this;
    }

    public FiltersSettings setAgeRange(Integer[] ageRange) {
        // Arrays.toString stores {18, 30} as "[18, 30]", an empty array as "[]" and a null array
        // as "null".
        map.put(FILTER_AGE, Arrays.toString(ageRange));
        return this;
    }

    public FiltersSettings setSelectedBroTypes(Integer[] broTypes) {
        map.put(FILTER_BRO_TYPE, Arrays.toString(broTypes));
        return this;
    }

    public FiltersSettings setBodyTypes(Integer[] bodyTypes) {
        map.put(FILTER_BODY_TYPE, Arrays.toString(bodyTypes));
        return this;
    }

    public FiltersSettings setEthnicityTypes(Integer[] ethnicityTypes) {
        map.put(FILTER_ETHNICITY_TYPE, Arrays.toString(ethnicityTypes));
        return this;
    }

    public FiltersSettings setLookingForTypes(Integer[] lookingForTypes) {
        map.put(FILTER_LOOKING_FOR_TYPE, Arrays.toString(lookingForTypes));
        return this;
    }

    public Object getByKey(String key) {
        return map.get(key);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter this object.
     */
    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * Sets the four list filters to "[]" but leaves age and distance untouched, so isEmpty stays
     * false after a reset.
     */
    public void resetFilters() {
        Integer[] integers = {};
        setLookingForTypes(integers);
        setEthnicityTypes(integers);
        setBodyTypes(integers);
        setSelectedBroTypes(integers);
    }

    /**
     * True only before any setter has run, since resetFilters adds keys instead of removing them.
     */
    public boolean isEmpty() {
        return map.isEmpty();
    }

    public static final String TAG = "FilterSettings";
}
