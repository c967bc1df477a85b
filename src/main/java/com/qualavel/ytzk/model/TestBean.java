package com.qualavel.ytzk.model;

/**
 * Row of the test live list.
 */
public class TestBean {
    private int pos;
    private String username;

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
