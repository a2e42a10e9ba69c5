/*
 * Public-field model for one service listing. The no-argument constructor sets every String to
 * empty rather than null and srvId to 0; service_type keeps Java's default of 0.
 */
package com.jf.qszy.apimodel;

public class EscortItem {
    public long srvId;
    public String service_photo;
    public String title;
    public String icon_url;
    public String companionId;
    public String service_des;
    public int service_type;
    public EscortItem() {
         srvId = 0;
         service_photo = "";
         title = "";
         icon_url="";
         companionId = "";
         service_des = "";
    }

    /**
     * Stores the arguments as given, so null Strings pass through unchanged.
     */
    public EscortItem(long srvId, String service_photo, String title,String icon_url, String companionId,
                      String service_des,int service_type) {
        this.srvId = srvId;
        this.service_photo = service_photo;
        this.title = title;
        this.icon_url = icon_url;
        this.companionId = companionId;
        this.service_des = service_des;
        this.service_type = service_type;
    }
}
