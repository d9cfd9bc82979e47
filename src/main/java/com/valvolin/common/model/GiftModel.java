package com.valvolin.common.model;

/**
 * One gift (or action) shown by GiftControl: what was sent, by whom and when. The setters chain.
 */
public class GiftModel {
    private String giftId;
    private String giftName;
    private String giftPic;
    private String sendUserId;
    private String sendUserName;
    private String sendUserPic;
    private long sendGiftTime;
    private boolean currentStart;

    public GiftModel setGiftId(String giftId) { this.giftId = giftId; return this; }
    public GiftModel setGiftName(String giftName) { this.giftName = giftName; return this; }
    public GiftModel setGiftPic(String giftPic) { this.giftPic = giftPic; return this; }
    public GiftModel setSendUserId(String sendUserId) { this.sendUserId = sendUserId; return this; }
    public GiftModel setSendUserName(String sendUserName) { this.sendUserName = sendUserName; return this; }
    public GiftModel setSendUserPic(String sendUserPic) { this.sendUserPic = sendUserPic; return this; }
    public GiftModel setSendGiftTime(long sendGiftTime) { this.sendGiftTime = sendGiftTime; return this; }
    public GiftModel setCurrentStart(boolean currentStart) { this.currentStart = currentStart; return this; }

    public String getGiftId() { return giftId; }
    public String getGiftName() { return giftName; }
    public String getGiftPic() { return giftPic; }
    public String getSendUserId() { return sendUserId; }
    public String getSendUserName() { return sendUserName; }
    public String getSendUserPic() { return sendUserPic; }
    public long getSendGiftTime() { return sendGiftTime; }
    public boolean isCurrentStart() { return currentStart; }
}
