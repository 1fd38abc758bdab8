/*
 * Groups three strings, each reachable through a public field or a getter and setter pair; all
 * start null and nothing is checked.
 */
package com.dalvavik.transparent.weather.model;

public class StringTriple {

    public String first;
    public String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String third;
}
