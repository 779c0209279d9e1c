package com.baidu.platform.comapi.message;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchEngine;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the message server that sends location-based notices over the engine's long link.
 * A request asks the map services' host for the type-97 discount hint of the point (qt=discount);
 * the reply reaches observers as MessageResult on a worker thread. Without an answer nothing is
 * sent, and the caller's timeout applies.
 */
public class MessageCenter extends Observable {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void request(final Point point) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String url = SearchEngine.resolveHost("http://longlink.example/imsg?qt=discount&x="
                        + point.getIntX() + "&y=" + point.getIntY());
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    byte[] answer;
                    try (InputStream in = conn.getInputStream()) {
                        answer = ProtobufUtils.readStream(in);
                    }
                    synchronized (MessageCenter.this) {
                        setChanged();
                    }
                    notifyObservers(new MessageResult(97, new String(answer, "UTF-8")));
                } catch (IOException ignored) {
                    // no answer: the caller's timeout applies
                }
            }
        });
    }
}
