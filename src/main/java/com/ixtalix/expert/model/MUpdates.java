/*
 * App update information: version name, APK download URL, update message and whether an update
 * applies.
 */
package com.ixtalix.expert.model;

public class MUpdates {
    public String version_name;
    public String apk_url;
    public String update_message;
    public boolean isUpdate;

}
