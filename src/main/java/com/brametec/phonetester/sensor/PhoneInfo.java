/*
 * Holds descriptive device fields as plain strings, each read and written through its own getter
 * and setter with no checks or formatting.
 */
package com.brametec.phonetester.sensor;

public class PhoneInfo {

    /**
     * Every field starts as "-", so a field that is never set reads as a dash rather than null.
     */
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
     * Setters store any value as given, including null, which replaces the dash placeholder.
     */
    public void setBrand(final String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(final String release) {
        this.release = release;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(final String serial) {
        this.serial = serial;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(final String board) {
        this.board = board;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(final String hardware) {
        this.hardware = hardware;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(final String product) {
        this.product = product;
    }
}
