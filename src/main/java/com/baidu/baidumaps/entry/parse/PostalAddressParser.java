/*
 * Reads the formatted postal address from the contacts row that the URI points to, and searches
 * for it as a keyword in CLEAN_MODE. A missing row, a failed query or an empty address ends the
 * entry with the parse-error toast.
 */
package com.baidu.baidumaps.entry.parse;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;

/**
 * A contact's postal address, opened from the contacts app: the address is searched for.
 */
public class PostalAddressParser extends BaseParser {

    public PostalAddressParser(ApiController controller) {
        super(controller);
    }

    public void parse(Uri uri) {
        String address = null;
        Cursor cursor = null;
        try {
            cursor = controller.getActivity().getContentResolver().query(uri,
                    new String[]{ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS},
                    null, null, null);
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                address = cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure of the query counts as having no address.
            address = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(address)) {
            controller.onError((String) null);
        } else {
            // Line breaks become spaces so that a multi-line address is one keyword; for example,
            // "1 Main St\nSpringfield" becomes "1 Main St Springfield".
            new CloudResourceParser(controller, EntryHelper.EntryMode.CLEAN_MODE).search(address.replace('\n', ' '));
        }
    }
}
