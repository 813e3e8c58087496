/*
 * Reports whether NFC hardware exists and whether it is switched on, filling and returning one
 * NfcInfo kept across calls. probe() looks up the NFC service, uses hasNfc() to decide
 * availability, and only then reads the enabled flag.
 */
package com.brametec.phonetester.detectors;

import android.annotation.TargetApi;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;

import com.brametec.phonetester.sensor.NfcInfo;

public class NfcProbe {

    private Context context;
    private NfcManager nfcManager;
    private NfcInfo info = new NfcInfo();


    public NfcProbe(Context context) {
        this.context = context;
    }


    public NfcInfo probe() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
            if (hasNfc()) {
                info.setAvailable(true);
                // isNfcEnabled() uses the default adapter without a null check; hasNfc() has just
                // confirmed it is non-null.
                info.setEnabled(isNfcEnabled());
            } else
                info.setAvailable(false);
        } else
            info.setAvailable(false);

        return info;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private boolean hasNfc() {
        return nfcManager != null && nfcManager.getDefaultAdapter() != null;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private boolean isNfcEnabled() {
        NfcAdapter adapter = nfcManager.getDefaultAdapter();
        return adapter.isEnabled();
    }


}
