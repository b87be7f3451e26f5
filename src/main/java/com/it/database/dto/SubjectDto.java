package com.it.database.dto;

/**
 * One suggested app: its name, store link, icon link and package id, and whether it is installed.
 */
public class SubjectDto {

    private String name;
    private String classLink;
    private String iconLink;
    private String appId;
    private boolean appInstall;

    public SubjectDto(String name, String classLink, String iconLink, String appId) {
        this.name = name;
        this.classLink = classLink;
        this.iconLink = iconLink;
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public String getClassLink() {
        return classLink;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isAppInstall() {
        return appInstall;
    }

    public void setAppInstall(boolean appInstall) {
        this.appInstall = appInstall;
    }
}
