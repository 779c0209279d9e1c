package com.baidu.platform.comapi;

/**
 * 长链接所连接的域名（host:port）。
 */
public class LongLinkDomainConfig {

    private static final LongLinkDomainConfig INSTANCE = new LongLinkDomainConfig();

    private volatile String domain = "longlink.example:80";

    public static LongLinkDomainConfig getInstance() {
        return INSTANCE;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }
}
