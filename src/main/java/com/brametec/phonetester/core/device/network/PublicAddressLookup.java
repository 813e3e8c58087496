package com.brametec.phonetester.core.device.network;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Asks the lookup service that the Wi-Fi screen asks for this device's public address. It makes a
 * network request, so it must not run on the UI thread.
 */
public class PublicAddressLookup {

    /**
     * The text after "Current IP Address: " up to the next '<', or "-" when the request fails or
     * the marker is missing.
     */
    public String fetch() {
        String address = "-";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(new HttpGet("http://checkip.dyndns.org/"));
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                String page = EntityUtils.toString(entity);
                int start = page.indexOf("Current IP Address: ");
                if (start >= 0)
                    address = page.substring(start + 20, page.indexOf("<", start));
            }
        } catch (Exception e) {
        }
        return address;
    }
}
