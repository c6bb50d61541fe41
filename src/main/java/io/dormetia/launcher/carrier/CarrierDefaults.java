/*
 * Picks the default app list from the mobile country code read off the current network operator.
 * detectMcc parses the first three characters of the operator string and reports each outcome as
 * an Init-Layout analytics event. It returns -1 when no code can be read. selectDefaultApps then
 * maps 250 to one string array and every other value, -1 included, to the other.
 */
package io.dormetia.launcher.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import io.dormetia.launcher.R;
import io.dormetia.launcher.analytics.Analytics;

import java.util.Collections;

public class CarrierDefaults {
    public static String[] getDefaultAppsList(Context context) {
        int mcc = detectMcc(context);
        int list = selectDefaultApps(mcc);

        return context.getResources().getStringArray(list);
    }

    private static int selectDefaultApps(int mcc) {
        switch (mcc) {
            case 250:
                return R.array.default_apps_list_rus_250;
            default:
                return R.array.default_apps_list_usa_31X;
        }
    }

    private static int detectMcc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getNetworkOperator();
        // An empty operator, or the literal text "null", ends detection with -1.
        if (TextUtils.isEmpty(operator) || "null".equals(operator)) {
            Analytics.trackEventWithParams(Analytics.INIT_LAYOUT,
                    "Can't get MCC", Collections.singletonMap("reason", "operator not found (no SIM or airplane mode)"));
            return -1;
        }

        // For operator "25001", the prefix "250" parses to 250. A shorter string such as "25" is
        // reported and yields -1.
        if (operator.length() >= 3) {
            String shortCode = operator.substring(0, 3);
            try {
                int mcc = Integer.parseInt(shortCode);
                Analytics.trackEventWithParams(Analytics.INIT_LAYOUT,
                        "Found MCC", Collections.singletonMap("mcc", mcc));
                return mcc;
            } catch (NumberFormatException e) {
                Analytics.trackEventWithParams(Analytics.INIT_LAYOUT,
                        "Can't get MCC", Collections.singletonMap("reason", "wrong NumberFormat: " + operator));
            }
        } else {
            Analytics.trackEventWithParams(Analytics.INIT_LAYOUT,
                    "Can't get MCC", Collections.singletonMap("reason", "shortCode: " + operator));
        }

        return -1;
    }
}
