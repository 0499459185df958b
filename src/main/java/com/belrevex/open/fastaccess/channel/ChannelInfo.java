/*
 * Holds the build's channel ids. id and productId are boxed, so a key missing from the asset stays
 * null, and channelParams then sends the text "null".
 */
package com.belrevex.open.fastaccess.channel;

public class ChannelInfo {
    private Integer id;
    private Integer productId;
    private String biChannel;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getBiChannel() {
        return biChannel;
    }

    public void setBiChannel(String biChannel) {
        this.biChannel = biChannel;
    }
}
