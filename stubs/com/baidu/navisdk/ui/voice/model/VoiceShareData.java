package com.baidu.navisdk.ui.voice.model;

/**
 * Stand-in for what the voice module shares about a voice pack. shareType: 0 Sina, 1 WeChat
 * friend, 2 WeChat moments, 3 SMS and other apps.
 */
public class VoiceShareData {

    public int shareType;
    public String subject;
    public String content;
    public String shareUrl;
    public String imageUrl;
}
