/*
 * Listens for Japanese free-form speech for the owning activity and stops capture after a set
 * number of seconds. It hands the candidate list and the milliseconds since start to that activity
 * as a PlayEvent.Listener. Each onResults or onError call ends in one onVoiceResult call, and an
 * error or a missing result list arrives as an empty list. stop cancels the timer and releases the
 * recognizer.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/* 音声認識（日本語、複数候補）。結果と開始からの経過ミリ秒を通知する */
public class VoiceInput implements RecognitionListener {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer recognizer;
    private long startTime;

    public VoiceInput(Activity activity) { this.activity = activity; }

    /* 最長 seconds 秒聞き取る */
    public void start(int seconds) {
        // A new recognizer is created on every start.
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ja-JP");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        // Taken just before listening begins, so the reported time includes the wait for speech.
        startTime = SystemClock.elapsedRealtime();
        recognizer.startListening(intent);
        // Ends audio capture after the limit; stop removes this timer if it has not fired yet.
        handler.postDelayed(recognizer::stopListening, seconds * 1000L);
    }
    public void stop() {
        // The timer is cleared before the recognizer is destroyed, so it never runs on a destroyed
        // recognizer.
        handler.removeCallbacksAndMessages(null);
        if(recognizer != null) recognizer.destroy();
        recognizer = null;
    }
    /**
     * The activity must implement PlayEvent.Listener or this cast throws.
     */
    private void deliver(ArrayList<String> candidates) {
        ((PlayEvent.Listener)activity).onVoiceResult(candidates, SystemClock.elapsedRealtime() - startTime);
    }
    @Override public void onResults(Bundle results) {
        ArrayList<String> candidates = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        deliver(candidates != null ? candidates : new ArrayList<>());
    }
    @Override public void onError(int error) { deliver(new ArrayList<>()); }
    @Override public void onReadyForSpeech(Bundle params) { }
    @Override public void onBeginningOfSpeech() { }
    @Override public void onRmsChanged(float rmsdB) { }
    @Override public void onBufferReceived(byte[] buffer) { }
    @Override public void onEndOfSpeech() { }
    @Override public void onPartialResults(Bundle partialResults) { }
    @Override public void onEvent(int eventType, Bundle params) { }
}
