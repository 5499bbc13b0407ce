/*
 * Mapped from Group nodes, so the no-argument constructor must stay.
 */
package com.lorveren.www.fifaworldcup2018.model;

/**
 * One group under Group/<id>: its name, its four teams and whether it is shown (groupStatus).
 */
public class Group {

    private String group_name;
    private String team1;
    private String team2;
    private String team3;
    private String team4;
    private boolean groupStatus;

    public Group() {
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public String getTeam3() {
        return team3;
    }

    public String getTeam4() {
        return team4;
    }

    /**
     * The is prefix makes the mapped property groupStatus; a node without that key leaves the
     * field false, the boolean default.
     */
    public boolean isGroupStatus() {
        return groupStatus;
    }
}
