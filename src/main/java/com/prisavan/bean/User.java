/*
 * Holds four strings that are fixed at construction and exposed through getters only. App.getUser
 * fills each with an empty string when its key is missing, and requestCourses sends uid and
 * sessionid.
 */
package com.prisavan.bean;

/**
 * The signed-in user as App.getUser reads it from the preferences.
 */
public class User {
    private final String uid, sessionid, nickname, username;

    public User(String uid, String sessionid, String nickname, String username) {
        this.uid = uid;
        this.sessionid = sessionid;
        this.nickname = nickname;
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
