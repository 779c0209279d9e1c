package com.baidu.baidumaps.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;

/**
 * Voice input for the search boxes, on the platform's speech recognizer: init checks that a
 * recognizer exists (the search's city and location go along as extras), start listens once and
 * hands the recognized texts to the callback with status 3.
 */
public class VoiceSearchTool {
    public static final int STATUS_FINAL = 3;
    private static VoiceSearchTool instance;
    private SpeechRecognizer recognizer;
    private Context context;
    private int timeout;
    private Bundle params;

    public static synchronized VoiceSearchTool getInstance() {
        if (instance == null) {
            instance = new VoiceSearchTool();
        }
        return instance;
    }

    /** False, with a toast, when the device has no speech recognizer. */
    public boolean init(Context context, int timeoutMs, Bundle params) {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            MToast.show(context, "语音识别不可用");
            return false;
        }
        this.context = context;
        this.timeout = timeoutMs;
        this.params = params;
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        }
        return true;
    }

    /** Listens once; partial shows the texts while the user speaks. */
    public void start(final VoiceSearchCallback callback, boolean partial) {
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                callback.onResult(texts == null || texts.isEmpty() ? null : texts.toArray(new String[0]),
                        STATUS_FINAL);
            }

            @Override
            public void onError(int error) {
                if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                    callback.onResult(null, STATUS_FINAL);
                } else {
                    callback.onCancel();
                }
            }

            @Override
            public void onReadyForSpeech(Bundle bundle) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rms) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle bundle) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partial);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, (long) timeout);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        if (params != null) {
            intent.putExtras(params);
        }
        recognizer.startListening(intent);
    }

    /** Ends a session still listening and lets go of the recognizer. */
    public static synchronized void release() {
        if (instance != null && instance.recognizer != null) {
            instance.recognizer.cancel();
            instance.recognizer.destroy();
            instance.recognizer = null;
        }
    }

    public static synchronized void destroy() {
        release();
        instance = null;
    }
}
