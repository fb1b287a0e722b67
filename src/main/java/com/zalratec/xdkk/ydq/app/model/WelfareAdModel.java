/*
 * Holds one activity entry with a title, an open flag, a picture link and a target link. Only the
 * title getter adds a fallback.
 */
package com.zalratec.xdkk.ydq.app.model;

import android.text.TextUtils;

public class WelfareAdModel {

    private String actitlenew;
    /**
     * A primitive int, so an unset flag reads as 0, never null.
     */
    private int isopenacnew;
    private String aclitpicurlnew;
    private String acurlnew;

    public String getActitlenew() {
        // A null or empty title gives the fixed fallback label, the same one PublicModel uses for
        // its task title.
        return TextUtils.isEmpty(actitlenew) ? "活动" :actitlenew ;
    }

    public void setActitlenew(String actitlenew) {
        this.actitlenew = actitlenew;
    }

    public int getIsopenacnew() {
        return isopenacnew;
    }

    public void setIsopenacnew(int isopenacnew) {
        this.isopenacnew = isopenacnew;
    }

    public String getAclitpicurlnew() {
        return aclitpicurlnew;
    }

    public void setAclitpicurlnew(String aclitpicurlnew) {
        this.aclitpicurlnew = aclitpicurlnew;
    }

    public String getAcurlnew() {
        return acurlnew;
    }

    public void setAcurlnew(String acurlnew) {
        this.acurlnew = acurlnew;
    }
}
