package com.it.database.dto;

/**
 * A category as the JSON's "data" entries carry it, mapped by Gson.
 */
public class Data {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
