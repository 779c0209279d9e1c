/*
 * Exercises WeatherRequester.WeatherResponseHandler directly with hand-built response frames, so
 * no network is involved. A successful Weather frame fills the requester's cache. After that, a
 * frame whose Result carries a non-zero error, and also a transport failure, both answer through
 * onSuccess with that same cached WeatherInfo instance. On a requester with no cache, an
 * unparsable frame and a Result error each reach onError, with different codes.
 */
package com.baidu.mapframework.common.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.Weather;
import com.baidu.platform.comapi.AppContext;
import com.google.protobuf.micro.MessageMicro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherRequesterTest {

    /**
     * got and errorCode hold the last values the shared callback received. The test sets got back
     * to null before each call so it can tell whether onSuccess ran again.
     */
    private WeatherInfo got;
    private int errorCode;

    private final WeatherCallback callback = new WeatherCallback() {
        @Override
        public void onSuccess(WeatherInfo weatherInfo) {
            got = weatherInfo;
        }

        @Override
        public void onError(int statusCode, Throwable error) {
            errorCode = statusCode;
        }
    };

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    /** [4-byte big-endian head length][RepHead][messages at the head's offsets]. */
    public static byte[] frame(MessageMicro... messages) {
        // Each message gets a head entry with its simple class name, its length, and an offset
        // taken from body.size() before it is written. So a message of n bytes followed by another
        // gets offsets 0 and n.
        RepHead head = new RepHead();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (MessageMicro m : messages) {
            byte[] bytes = m.toByteArray();
            head.addMessageHead(new RepHead.MessageHead().setName(m.getClass().getSimpleName())
                    .setOffset(body.size()).setLength(bytes.length));
            body.write(bytes, 0, bytes.length);
        }
        byte[] headBytes = head.toByteArray();
        // The layout is 4 bytes of head length (ByteBuffer's default big-endian order), then the
        // head bytes, then the concatenated message bodies.
        ByteBuffer out = ByteBuffer.allocate(4 + headBytes.length + body.size());
        out.putInt(headBytes.length).put(headBytes).put(body.toByteArray());
        return out.array();
    }

    @Test
    public void weatherFrameFillsTheCacheThatLaterFailuresAnswerWith() {
        WeatherRequester requester = new WeatherRequester();
        Weather weather = new Weather().setContents(new Weather.Contents().setCname("北京")
                .setTemp0("21℃").setPm25(35).setPm25T("优").setPic0("http://pic/sun.png"));
        requester.new WeatherResponseHandler(callback, 7).onSuccess(200, null,
                frame(new Result().setError(0), weather));
        assertEquals("北京", got.getCity());
        assertEquals(35, got.getPm25());
        assertEquals(WeatherInfo.WeatherStatus.weather_info_available, got.status);

        WeatherInfo cached = got;
        got = null;
        // A Result error of 3 with no Weather message still ends in onSuccess with the cached
        // instance, not in onError.
        requester.new WeatherResponseHandler(callback, 7).onSuccess(200, null, frame(new Result().setError(3)));
        assertSame(cached, got);
        got = null;
        requester.new WeatherResponseHandler(callback, 7).onFailure(0, null, null, new Exception());
        assertSame(cached, got);
    }

    @Test
    public void brokenFrameWithoutUsableCacheIsAnError() {
        WeatherRequester requester = new WeatherRequester();
        // The frame declares a 50-byte head but carries only one byte after the length, so it
        // cannot be parsed. On a fresh requester with nothing cached, this gives -2, while a
        // well-formed frame with Result error 5 gives -3.
        requester.new WeatherResponseHandler(callback, 99).onSuccess(200, null, new byte[] {0, 0, 0, 50, 1});
        assertNull(got);
        assertEquals(-2, errorCode);
        requester.new WeatherResponseHandler(callback, 99).onSuccess(200, null, frame(new Result().setError(5)));
        assertEquals(-3, errorCode);
    }
}
