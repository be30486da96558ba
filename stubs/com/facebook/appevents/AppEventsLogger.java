// Stand-in for the Facebook SDK's AppEventsLogger: keeps every logged event in memory so a run can read it.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final String EVENT_ACTIVATE_APP = "activate_app";
    public static final String EVENT_PURCHASE = "purchase";

    /** One entry per event: {event name, amount (BigDecimal or null), currency code (or null), parameters (Bundle or null)}. */
    public static final List<Object[]> LOGGED = Collections.synchronizedList(new ArrayList<Object[]>());

    public static void activateApp(Application application) {
        LOGGED.add(new Object[]{EVENT_ACTIVATE_APP, null, null, null});
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        LOGGED.add(new Object[]{eventName, null, null, parameters});
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        LOGGED.add(new Object[]{EVENT_PURCHASE, amount, currency.getCurrencyCode(), null});
    }
}
