/*
 * Static, so every reader sees one copy, which is null until a slide is first tapped.
 */
package com.lorveren.www.fifaworldcup2018.model;

/**
 * The slide that TeamActivity shows: set by the home slider when a page is tapped.
 */
public class Data {

    public static String titles;
    public static String description;
    public static String imageString;
}
