/*
 * Holds the UTF-8 charset that the package uses to turn strings into bytes.
 */
package com.alrirex._internal;

import java.nio.charset.Charset;

final class CharsetConstants {
    static final Charset UTF_8 = Charset.forName("UTF-8");
}
