// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage: a message with title,
// description, thumbnail and a media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;

    /**
     * Drops the object, unlike the WeChat SDK, which keeps it in mediaObject.
     */
    public WXMediaMessage(IMediaObject mediaObject) {
    }
}
