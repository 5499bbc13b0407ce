/*
 * A snapshot-mapped record: the empty constructor must stay, and the three getters name the keys
 * image, title and description that are read from each slide node.
 */
package com.lorveren.www.fifaworldcup2018.model;

/**
 * One slide of the home slider under featureImages/<id>.
 */
public class FeatureImage {

    private String image;
    private String title;
    private String description;

    public FeatureImage() {
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
