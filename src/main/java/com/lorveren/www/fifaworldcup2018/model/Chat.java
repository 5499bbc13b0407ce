/*
 * Filled from snapshots by Firebase's class mapping, which needs the empty constructor and takes
 * property names from the getters, so getUser_team maps to user_team.
 */
package com.lorveren.www.fifaworldcup2018.model;

/**
 * One chat message under ChatRoom/<matchId>/chats/<pushId>. timestamp is in seconds, as a decimal string.
 */
public class Chat {

    private String text;
    private String userId;
    private String user_team;
    private String timestamp;

    public Chat() {
    }

    public String getText() {
        return text;
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_team() {
        return user_team;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
