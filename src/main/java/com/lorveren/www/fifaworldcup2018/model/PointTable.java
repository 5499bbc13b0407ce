/*
 * Mapped from a snapshot, so it needs its empty constructor; every count is a String and is handed
 * to the row as text without any arithmetic.
 */
package com.lorveren.www.fifaworldcup2018.model;

/**
 * One point-table row under PointTable/<id>.
 */
public class PointTable {

    private String team_name;
    private String played;
    private String win;
    private String draw;
    private String lose;
    private String points;

    public PointTable() {
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getPlayed() {
        return played;
    }

    public String getWin() {
        return win;
    }

    public String getDraw() {
        return draw;
    }

    public String getLose() {
        return lose;
    }

    public String getPoints() {
        return points;
    }
}
