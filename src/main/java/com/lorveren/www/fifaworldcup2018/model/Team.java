/*
 * Built directly with its two values; with no no-argument constructor it cannot be filled from a
 * database snapshot.
 */
package com.lorveren.www.fifaworldcup2018.model;

/**
 * One nation row of NationActivity.
 */
public class Team {

    private String name;
    private String description;

    public Team(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
