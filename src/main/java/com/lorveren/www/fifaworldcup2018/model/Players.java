/*
 * A snapshot-mapped category with ten fixed name slots instead of a list, so the empty constructor
 * must stay. Slots whose key is absent from the node stay null, so a category with fewer than ten
 * players leaves the last getters returning null. A new slot needs both a field and a getter named
 * to match its key, such as name11.
 */
package com.lorveren.www.fifaworldcup2018.model;

/**
 * One player category under Countries/<name>/player/<id>: its name and up to ten player names.
 */
public class Players {

    private String category_name;
    private String name1;
    private String name2;
    private String name3;
    private String name4;
    private String name5;
    private String name6;
    private String name7;
    private String name8;
    private String name9;
    private String name10;

    public Players() {
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getName3() {
        return name3;
    }

    public String getName4() {
        return name4;
    }

    public String getName5() {
        return name5;
    }

    public String getName6() {
        return name6;
    }

    public String getName7() {
        return name7;
    }

    public String getName8() {
        return name8;
    }

    public String getName9() {
        return name9;
    }

    public String getName10() {
        return name10;
    }
}
