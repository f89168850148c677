package com.gartebex.openurl;

/**
 * An organisation's OpenURL link resolver: its base URL prefix, version, and the label text and
 * image shown on the link.
 */
public class OpenURLInfo {

    private String prefix;
    private String version;
    private String labelText;
    private String labelImage;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getLabelImage() {
        return labelImage;
    }

    public void setLabelImage(String labelImage) {
        this.labelImage = labelImage;
    }
}
