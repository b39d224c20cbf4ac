/*
 * Gson model of the device details nested in UserModel under the key device. Every value, the IP
 * address included, is a string, and the constructor sets all five fields in declaration order.
 */
package com.fenvalin.movies.model.user;

import com.google.gson.annotations.SerializedName;

public class Device {

    @SerializedName("deviceType")
    public String deviceType;

    @SerializedName("radioVersion")
    public String radioVersion;

    @SerializedName("deviceToken")
    public String deviceToken;

    @SerializedName("buildId")
    public String buildId;

    @SerializedName("ipAddress")
    public String ipAddress;

    public Device(String deviceType, String radioVersion, String deviceToken, String buildId, String ipAddress) {
        this.deviceType = deviceType;
        this.radioVersion = radioVersion;
        this.deviceToken = deviceToken;
        this.buildId = buildId;
        this.ipAddress = ipAddress;
    }
}
