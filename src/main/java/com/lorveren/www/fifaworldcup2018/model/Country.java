/*
 * Mapped from a snapshot like the other models: the no-argument constructor must stay, and each
 * underscored getter names its stored key, such as country_flag.
 */
package com.lorveren.www.fifaworldcup2018.model;

/**
 * One country under Countries/<name>.
 */
public class Country {

    private String country_name;
    private String country_flag;
    private String country_description;

    public Country() {
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public String getCountry_description() {
        return country_description;
    }
}
