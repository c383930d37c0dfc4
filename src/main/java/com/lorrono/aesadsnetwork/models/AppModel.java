package com.lorrono.aesadsnetwork.models;

/**
 * One promoted app entry, filled from the "list_apps" JSON by GetAppsTask.
 */
public class AppModel {
    public String app_name;
    public String app_url;
    public String image_url;
}
