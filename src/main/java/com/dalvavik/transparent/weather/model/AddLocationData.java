/*
 * Holds a location's display name, its key and an int flag. Two entries count as the same when
 * their keys match ignoring case, so the name and the flag play no part in equality or hashing.
 */
package com.dalvavik.transparent.weather.model;

import java.util.Locale;

public class AddLocationData {


    public String name,key;
    public int daynight;

    public void setDaynight(int daynight) {
        this.daynight = daynight;
    }

    public int getDaynight() {
        return daynight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        // Only the keys are compared, ignoring case, and this object's key is read first, so set
        // the key before comparing the entry or adding it to a set.
        if(o != null && o instanceof AddLocationData)
        {
            return this.getKey().equalsIgnoreCase(((AddLocationData)o).getKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal keys ignoring case give equal hashes, as equals needs.
        return this.getKey().toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return "AddLocationData{" +
                "name='" + name + '\'' +
                ", key='" + key + '\'' +
                ", daynight=" + daynight +
                '}';
    }
}
