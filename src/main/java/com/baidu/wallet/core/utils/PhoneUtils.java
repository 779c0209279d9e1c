/*
 * Device lookups: a user agent string tagged with the app version, and a picked contact's name
 * with its phone numbers, read by two ContactsContract queries.
 */
package com.baidu.wallet.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.ArrayList;

public final class PhoneUtils {
    /** The user agent the wallet pages get: app, version and Android level. */
    public static String getUA(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // unknown
        }
        // An unreadable version leaves the version part empty: 1.0 on SDK 19 gives
        // Wallet-1.0-Android-19, and an unknown version gives Wallet--Android-19.
        return "Wallet-" + version + "-Android-" + Build.VERSION.SDK_INT;
    }

    /** The contact's name first, then each of its phone numbers; null when it has none. */
    public static ArrayList<String> getPhoneContacts(Uri contact, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(contact, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (c == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        try {
            // An empty result returns null; the finally block still closes c.
            if (!c.moveToFirst()) {
                return null;
            }
            // Only the first row is used; index 1 is DISPLAY_NAME, and index 0 is the _ID that
            // keys the phone query.
            result.add(c.getString(1));
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{c.getString(0)}, null);
            // With no phone cursor or no phone rows, the list holds only the name.
            if (phones != null) {
                while (phones.moveToNext()) {
                    result.add(phones.getString(0));
                }
                phones.close();
            }
        } finally {
            c.close();
        }
        return result;
    }
}
