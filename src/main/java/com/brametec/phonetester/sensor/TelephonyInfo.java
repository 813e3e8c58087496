/*
 * Mutable bean holding the values that a TelephonyProbe returns and PhoneInfoLoader passes to its
 * callback; each field is stored by its setter and read back unchanged. Only the signal strength
 * has a starting value; other strings stay null and both flags false until set.
 */
package com.brametec.phonetester.sensor;

/**
 * SIM and mobile network details. The connection state holds the public address while mobile
 * data is connected. The phone type names the kind of the device id (IMEI, MEID/ESN or ID). The
 * operator name is the network's, the provider name the SIM's. The signal strength shows "-"
 * until it is reported.
 */
public class TelephonyInfo {

    private boolean available;
    /**
     * PhoneInfoLoader compares this with the waiting string to decide whether to fetch the public
     * address again.
     */
    private String connectionState;
    private String phoneNumber;
    private String simSerialNumber;
    private String operatorName;
    private String providerName;
    private String simOperator;
    private String networkOperator;
    private String networkType;
    private String signalStrength = "-";
    private String phoneType;
    private String deviceId;
    private boolean roaming;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public String getConnectionState() {
        return connectionState;
    }

    /**
     * Setting the waiting text here makes PhoneInfoLoader.onInfo start another address fetch when
     * this object reaches it.
     */
    public void setConnectionState(final String connectionState) {
        this.connectionState = connectionState;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public void setSimSerialNumber(final String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(final String operatorName) {
        this.operatorName = operatorName;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(final String providerName) {
        this.providerName = providerName;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(final String simOperator) {
        this.simOperator = simOperator;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(final String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(final String networkType) {
        this.networkType = networkType;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    /**
     * Replaces the "-" placeholder once a strength has been reported.
     */
    public void setSignalStrength(final String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(final String phoneType) {
        this.phoneType = phoneType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setRoaming(final boolean roaming) {
        this.roaming = roaming;
    }
}
