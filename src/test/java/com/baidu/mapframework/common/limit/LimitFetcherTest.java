/*
 * Feeds hand-built Limit protobuf replies straight into LimitFetcher's inner response handler,
 * with no network, and records what reaches the LimitCallback. WeatherRequesterTest.frame turns
 * each message into the bytes that onSuccess takes. A reply with err_no 0 and a reply with err_no
 * 2 then cover the two callback paths.
 */
package com.baidu.mapframework.common.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.entity.pb.Limit;
import com.baidu.mapframework.common.weather.WeatherRequesterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LimitFetcherTest {

    /**
     * The callback writes these. JUnit makes a new test instance for each test method, so both
     * start null in each test.
     */
    private LimitInfo info;
    private String error;

    private final LimitCallback callback = new LimitCallback() {
        @Override
        public void onLimit(LimitInfo limitInfo) {
            info = limitInfo;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }
    };

    @Test
    public void limitMessageGivesTheRestrictedNumbers() {
        // isLimit is true and the tail numbers are 3 and 8; the handler joins them with a slash,
        // giving 3/8.
        Limit limit = new Limit().setOption(new Limit.Option().setErrNo(0))
                .setContent(new Limit.Content().setIsLimit(true).addNum("3").addNum("8"));
        // LimitResponseHandler is an inner class, so it needs a LimitFetcher as its outer
        // instance; the status is 200 and the headers are null.
        new LimitFetcher().new LimitResponseHandler(callback).onSuccess(200, null, WeatherRequesterTest.frame(limit));
        assertTrue(info.isLimit);
        assertEquals("3/8", info.numbers);
    }

    @Test
    public void serverErrorNumberIsReportedAsError() {
        Limit limit = new Limit().setOption(new Limit.Option().setErrNo(2)).setContent(new Limit.Content());
        new LimitFetcher().new LimitResponseHandler(callback).onSuccess(200, null, WeatherRequesterTest.frame(limit));
        // A nonzero err_no goes to onError only: onLimit never runs, and the message passed is
        // empty.
        assertNull(info);
        assertEquals("", error);
    }
}
