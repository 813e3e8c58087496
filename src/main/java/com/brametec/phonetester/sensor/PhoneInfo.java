package com.brametec.phonetester.sensor;

/**
 * Device identification strings for display. Every field starts as "-" so an unset value shows a
 * placeholder rather than null.
 */
public class PhoneInfo {

    private String brand = "-";
    private String model = "-";
    private String version = "-";
    private String release = "-";
    private String serial = "-";
    private String board = "-";
    private String hardware = "-";
    private String product = "-";

    public String getBrand() {
        return brand;
    }

    /**
     * Setters store whatever they are given, including null or empty, replacing the "-"
     * placeholder.
     */
    public void setBrand(final String mBrand) {
        brand = mBrand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(final String mModel) {
        model = mModel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String mVersion) {
        version = mVersion;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(final String mVersionRelease) {
        release = mVersionRelease;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(final String mSerial) {
        serial = mSerial;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(final String mBoard) {
        board = mBoard;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(final String mHardware) {
        hardware = mHardware;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(final String mProduct) {
        product = mProduct;
    }
}
