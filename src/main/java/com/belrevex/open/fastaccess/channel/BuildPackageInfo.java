/*
 * Holds what fastjson maps from the asset. accessOpenApiUrl is the prefix postOpenApi puts before
 * each path, packageName is compared with the running package in FastSdk.onCreate, and channelInfo
 * supplies the ids the channel sends.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The build's package info, shipped as the asset build_package_info.json.
 */
public class BuildPackageInfo {
    private String accessOpenApiUrl;
    private String packageName;
    private ChannelInfo channelInfo;

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public void setAccessOpenApiUrl(String accessOpenApiUrl) {
        this.accessOpenApiUrl = accessOpenApiUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }
}
