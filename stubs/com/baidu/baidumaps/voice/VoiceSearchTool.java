/*
 * Keeps one shared instance around the device's SpeechRecognizer. init, or prepare which calls it,
 * builds the recognizer and a web-search intent. Both start forms ignore showDialog and go through
 * listen, which passes the recognized texts on with status 0. An error, no texts, or no prior init
 * calls onCancel or onEnd instead. release destroys the recognizer, and destroy also drops the
 * instance.
 */
package com.baidu.baidumaps.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Stand-in for the voice search module: recognition is handed to the device's own
 * SpeechRecognizer. Without a recognizer on the device, init and prepare return false.
 */
public class VoiceSearchTool {
    private static VoiceSearchTool instance;
    private SpeechRecognizer recognizer;
    private Intent intent;

    public static synchronized VoiceSearchTool getInstance() {
        if (instance == null) {
            instance = new VoiceSearchTool();
        }
        return instance;
    }

    /** params may carry "city_id"; it is passed on as a hint for the recognizer */
    public boolean init(Context context, int timeoutMs, Bundle params) {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            return false;
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, (long) timeoutMs);
        if (params != null) {
            intent.putExtras(params);
        }
        return true;
    }

    public boolean prepare(Context context, int timeoutMs, Bundle params) {
        return init(context, timeoutMs, params);
    }

    public void start(final VoiceSearchCallback callback, boolean showDialog) {
        listen(new Result() {
            public void onTexts(String[] texts) {
                callback.onResult(texts, 0);
            }

            public void onNone() {
                callback.onCancel();
            }
        });
    }

    public void start(final VoiceSearchListener listener, boolean showDialog) {
        listen(new Result() {
            public void onTexts(String[] texts) {
                listener.onResult(texts, 0);
            }

            public void onNone() {
                listener.onEnd();
            }
        });
    }

    private interface Result {
        void onTexts(String[] texts);

        void onNone();
    }

    private void listen(final Result result) {
        if (recognizer == null) {
            result.onNone();
            return;
        }
        recognizer.setRecognitionListener(new RecognitionListener() {
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts == null || texts.isEmpty()) {
                    result.onNone();
                } else {
                    result.onTexts(texts.toArray(new String[texts.size()]));
                }
            }

            public void onError(int error) {
                result.onNone();
            }

            public void onReadyForSpeech(Bundle params) {
            }

            public void onBeginningOfSpeech() {
            }

            public void onRmsChanged(float rmsdB) {
            }

            public void onBufferReceived(byte[] buffer) {
            }

            public void onEndOfSpeech() {
            }

            public void onPartialResults(Bundle partialResults) {
            }

            public void onEvent(int eventType, Bundle params) {
            }
        });
        recognizer.startListening(intent);
    }

    /** Stops listening and frees the recognizer. */
    public static synchronized void release() {
        if (instance != null && instance.recognizer != null) {
            instance.recognizer.destroy();
            instance.recognizer = null;
        }
    }

    public static synchronized void destroy() {
        release();
        instance = null;
    }
}
