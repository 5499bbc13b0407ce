package com.lorveren.www.fifaworldcup2018;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

    /**
     * Generated constant: the app package name followed by ".permission.C2D_MESSAGE".
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lorveren.www.fifaworldcup2018.permission.C2D_MESSAGE";
    }
}
