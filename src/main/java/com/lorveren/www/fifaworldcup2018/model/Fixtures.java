/*
 * A snapshot-mapped record that needs its no-argument constructor; each getter names the stored
 * key it reads. date and time come as stored text, separate from timestamp.
 */
package com.lorveren.www.fifaworldcup2018.model;

/**
 * One fixture under Fixtures/<id>. timestamp is the kick-off in epoch milliseconds, as a decimal string.
 */
public class Fixtures {

    private String team1;
    private String team2;
    private String team1_flag;
    private String team2_flag;
    private String date;
    private String time;
    private String venue;
    private String group;
    private String match;
    private String timestamp;

    public Fixtures() {
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public String getTeam1_flag() {
        return team1_flag;
    }

    public String getTeam2_flag() {
        return team2_flag;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getVenue() {
        return venue;
    }

    public String getGroup() {
        return group;
    }

    public String getMatch() {
        return match;
    }

    /**
     * A String, so it must go through Long.parseLong before it can reach Config.getDate or
     * getTime, which take a long; a non-numeric value would throw NumberFormatException.
     */
    public String getTimestamp() {
        return timestamp;
    }
}
