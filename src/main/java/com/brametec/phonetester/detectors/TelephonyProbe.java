/*
 * Collects SIM, operator, network and device-identity details into one TelephonyInfo and keeps it
 * current while listening. probe() needs READ_PHONE_STATE, obtains the TelephonyManager and fills
 * the record; startListening() then registers a signal-strength listener on that manager and a
 * Wi-Fi network-state receiver. Both push the same TelephonyInfo instance to
 * TelephonyCallback.onInfo, the listener after updating signal strength and network type, the
 * receiver after a full probe(). refresh() replaces the connection state with a looked-up public
 * address while mobile data is connected.
 */
package com.brametec.phonetester.detectors;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.brametec.phonetester.R;
import com.brametec.phonetester.core.hardware.detectors.exceptions.PermissionDeniedException;
import com.brametec.phonetester.core.hardware.detectors.util.PermissionHelper;
import com.brametec.phonetester.core.device.network.PublicAddressLookup;
import com.brametec.phonetester.sensor.TelephonyInfo;

public class TelephonyProbe {

    private TelephonyCallback callback;
    private Context context;
    private TelephonyManager telephony;
    private SignalListener signalListener;
    private TelephonyInfo info = new TelephonyInfo();
    /**
     * Tracks whether stateReceiver is registered, so startListening() and stopListening() each
     * register or unregister it at most once.
     */
    private boolean registered = false;


    public TelephonyProbe(Context context, TelephonyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Refills the shared record on each call; without READ_PHONE_STATE it throws
     * PermissionDeniedException and leaves the record unchanged.
     */
    @SuppressWarnings("ResourceType")
    public TelephonyInfo probe() throws PermissionDeniedException {

        //Check permission first
        if (PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {

            telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephony == null)
                info.setAvailable(false);
            else {
                // Availability comes from whether a device id can be read, not from the manager's
                // presence alone.
                info.setAvailable(telephony.getDeviceId() != null);

                // While mobile data is connected the state shows a waiting text until refresh()
                // replaces it with the public address.
                if (this.isConnected())
                    info.setConnectionState(context.getString(R.string.waiting));
                else
                    info.setConnectionState(context.getString(R.string.disconnected));

                info.setPhoneNumber(telephony.getLine1Number());
                info.setSimSerialNumber(telephony.getSimSerialNumber());
                info.setProviderName(telephony.getSimOperatorName());
                info.setSimOperator(telephony.getSimOperator());
                info.setOperatorName(telephony.getNetworkOperatorName());
                info.setNetworkOperator(telephony.getNetworkOperator());
                info.setNetworkType(networkTypeName(telephony));
                info.setPhoneType(idTypeName(telephony.getPhoneType()));
                info.setDeviceId(telephony.getDeviceId());
                info.setRoaming(telephony.isNetworkRoaming());
            }
            return info;
        } else
            throw new PermissionDeniedException();
    }


    /**
     * probe() must have completed with permission first, since telephony is assigned only there
     * and is used below without a null check.
     */
    public void startListening() {

        // The listener is created once and the same instance is handed to listen() on every call.
        if (signalListener == null)
            signalListener = new SignalListener();

        if (!registered) {
            //Start listening for connectivity (wifi, mobile) changes
            IntentFilter intent = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(stateReceiver, intent);
        }
        registered = true;

        telephony.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }


    public void stopListening() {
        if (registered)
            context.unregisterReceiver(stateReceiver);
        registered = false;

        // LISTEN_NONE with the same listener instance stops its signal updates; this also needs
        // telephony from an earlier probe().
        if (signalListener != null)
            telephony.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }


    /**
     * True only for the mobile network in CONNECTED state; every other state, a missing
     * connectivity service or a missing mobile network gives false.
     */
    private boolean isConnected() {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;

        if (conMan != null && conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            NetworkInfo.State state = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            switch (state) {
                case CONNECTED:
                    connected = true;
                    break;
                case CONNECTING:
                    break;
                case DISCONNECTED:
                    break;
                case DISCONNECTING:
                    break;
                case SUSPENDED:
                    break;
                case UNKNOWN:
                    break;
            }
        }
        return connected;
    }


    /**
     * Maps the current network type constant to a display name, falling back to the localized
     * unknown text; SignalListener compares the result to 'LTE', so that literal must stay in
     * step.
     */
    private String networkTypeName(TelephonyManager telephony) {
        String networkType;
        switch (telephony.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkType = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkType = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkType = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkType = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkType = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkType = "CDMA2000 1x";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkType = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkType = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkType = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkType = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkType = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkType = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkType = "HSPA+";
                break;
            default:
                networkType = context.getString(R.string.unknown);
        }
        return networkType;
    }


    public interface TelephonyCallback {
        void onInfo(TelephonyInfo info);

        void onDisconnected();
    }


    /**
     * When mobile data is connected, whatever PublicAddressLookup.fetch() returns becomes the
     * connection state; otherwise the disconnected text is stored.
     */
    public TelephonyInfo refresh() {
        if (this.isConnected()) {
            PublicAddressLookup lookup = new PublicAddressLookup();
            String publicIP = lookup.fetch();

            info.setConnectionState(publicIP);
        } else
            info.setConnectionState(context.getString(R.string.disconnected));

        return info;
    }

    /**
     * Names the kind of device identifier by phone type: CDMA phones get MEID/ESN, GSM phones
     * IMEI, anything else a generic ID.
     */
    private String idTypeName(int phoneType) {
        String typeName;
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                typeName = "MEID/ESN";
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                typeName = "IMEI";
                break;
            default:
                typeName = "ID";
        }
        return typeName;
    }


    private class SignalListener extends PhoneStateListener {

        /**
         * Converts GSM ASU (0 to 31) to dBm as 2·ASU − 113, e.g. ASU 15 gives −83 dBm.
         */
        private int toDbm(int signalState) {
            return signalState * 2 - 113;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // Only the disconnected case is written here; a connected state set by probe() or
            // refresh() is left as it is.
            if (!isConnected())
                info.setConnectionState(context.getString(R.string.disconnected));

            info.setNetworkType(networkTypeName(telephony));

            if (signalStrength != null) {
                int dbm;
                // For LTE, turns the RSSI of the reading's CellSignalStrengthLte into ASU and
                // passes it through the same toDbm conversion. No LTE RSSI counts as unknown.
                if (info.getNetworkType().equals("LTE")) {
                    // When several LTE cells report, the last usable one wins. Worked: RSSI −83
                    // gives 15 and toDbm gives −83 back; RSSI −84 gives 29/2 = 14 by integer
                    // division, so −85 is shown.
                    dbm = 99;
                    for (CellSignalStrengthLte lte : signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class))
                        if (lte.getRssi() != CellInfo.UNAVAILABLE)
                            dbm = (lte.getRssi() + 113) / 2;
                } else
                    dbm = signalStrength.getGsmSignalStrength();
                // 99 means unknown, as getGsmSignalStrength() gives it, so that value is shown as
                // "-" instead of being converted.
                if (dbm != 99)
                    info.setSignalStrength(toDbm(dbm) + " dBm");
                else
                    info.setSignalStrength("-");
            } else
                info.setSignalStrength("-");

            // Every signal change pushes the whole shared record, not just the new strength, to
            // the callback.
            TelephonyProbe.this.callback.onInfo(info);
        }

    }


    /**
     * Reacts only to Wi-Fi network-state broadcasts by running a full probe() and pushing the
     * result; if the phone-state permission has been withdrawn, onDisconnected() is sent instead.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                try {
                    callback.onInfo(probe());
                } catch (PermissionDeniedException e) {
                    callback.onDisconnected();
                }
            }
        }
    };


}
