package com.brametec.phonetester.sensor;

/**
 * The fingerprint reader's row, of the app's own sensor type 99. Without the hardware the row is
 * unavailable, so it says not supported.
 */
public class FingerprintItem extends SensorItem {

    private boolean enrolled;

    public FingerprintItem() {
        super(99, false);
    }

    public void setHardwarePresent(final boolean present) {
        setAvailable(present);
    }

    public boolean hasEnrolledFingerprints() {
        return enrolled;
    }

    public void setEnrolled(final boolean enrolled) {
        this.enrolled = enrolled;
    }
}
