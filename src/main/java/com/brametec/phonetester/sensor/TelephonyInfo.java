package com.brametec.phonetester.sensor;

/**
 * SIM and mobile network details. The connection state holds the public address while mobile
 * data is connected. The phone type names the kind of the device id (IMEI, MEID/ESN or ID). The
 * operator name is the network's, the provider name the SIM's. The signal strength shows "-"
 * until it is reported.
 */
public class TelephonyInfo {

    private boolean available;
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

    public void setAvailable(final boolean m) {
        available = m;
    }

    public String getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(final String m) {
        connectionState = m;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(final String m) {
        phoneNumber = m;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public void setSimSerialNumber(final String m) {
        simSerialNumber = m;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(final String m) {
        operatorName = m;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(final String m) {
        providerName = m;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(final String m) {
        simOperator = m;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(final String m) {
        networkOperator = m;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(final String m) {
        networkType = m;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(final String m) {
        signalStrength = m;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(final String m) {
        phoneType = m;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final String m) {
        deviceId = m;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setRoaming(final boolean m) {
        roaming = m;
    }
}
