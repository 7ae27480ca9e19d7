package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the JVerification SDK's PrivacyBean: one policy link on the auth page (its name,
 * URL and the separator before it).
 */
public class PrivacyBean {
    private final String name;
    private final String url;
    private final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }
}
