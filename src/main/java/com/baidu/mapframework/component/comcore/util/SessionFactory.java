/*
 * Creates Sessions whose id is the current millisecond time with a static call counter appended,
 * e.g. time 123 and counter 4 give "1234".
 */
package com.baidu.mapframework.component.comcore.util;

import com.baidu.mapframework.component.comcore.manager.Session;

public class SessionFactory {

    static int counter = 0;

    public final static Session newSession() {
        long tm = System.currentTimeMillis();
        Session session = new Session(String.valueOf(tm)+counter);
        counter += 1;
        return session;
    }
}
