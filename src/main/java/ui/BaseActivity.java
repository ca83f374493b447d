/*
 * Base screen with the helpers its subclasses share: an integer-coded event callback, values
 * carried to the next screen, private preferences, a fade transition, modal alerts, a status
 * overlay, ads and review requests. Events go to the one EventListener the subclass sets. The
 * first resume fires 3, a denied microphone fires 6, a finished fade fires 1, and alert buttons
 * fire whatever type the caller passed.
 */
package ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewManager;
import com.syvenia.tngtwstr.R;

/* 画面の共通処理 */
public class BaseActivity extends Activity {

    public interface EventListener { void onEvent(int callbackType); }

    private EventListener eventListener;
    /**
     * Collects every putIntData value and is never cleared, so each later moveTo carries all of
     * them.
     */
    private final Bundle nextData = new Bundle();
    /**
     * Limits onResume's work to the first resume of this instance, so returning from the
     * permission dialog does not fire 3 or ask again.
     */
    private boolean opened = false;
    private View statusView;
    /**
     * Stays null until an interstitial has loaded, and startTransition skips showing it until
     * then.
     */
    private InterstitialAd interstitialAd;

    public void setEventListener(EventListener listener) { this.eventListener = listener; }

    private void fireEvent(int callbackType) {
        if(eventListener != null) eventListener.onEvent(callbackType);
    }
    /* 初めて表示されたとき 3 を通知し、録音の許可がなければ求める */
    @Override protected void onResume() {
        super.onResume();
        if(opened) return;
        opened = true;
        fireEvent(3);
        if(checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{ Manifest.permission.RECORD_AUDIO }, 1);
        }
    }
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked and the request code is ignored; an empty result array,
        // as on a cancelled request, fires nothing.
        if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) fireEvent(6);
    }
    /* 次の画面に渡す値 */
    public void putIntData(String key, int value) { nextData.putInt(key, value); }
    public int getIntData(String key) { return getIntent().getIntExtra(key, 0); }

    /**
     * One private file is shared by every subclass, so a value saved on one screen loads on
     * another.
     */
    private SharedPreferences preferences() { return getSharedPreferences("BaseActivity", MODE_PRIVATE); }
    public void saveLong(String key, long value) { preferences().edit().putLong(key, value).apply(); }
    public long loadLong(String key, long defValue) { return preferences().getLong(key, defValue); }

    /* 次の画面を開いてこの画面を閉じる（null なら閉じるだけ） */
    public void moveTo(Class<?> cls) {
        // Extras are copied into the intent here, so putIntData calls made after moveTo do not
        // reach that screen.
        if(cls != null) startActivity(new Intent(this, cls).putExtras(nextData));
        finish();
    }
    /* フェードアウトの後 1 を通知する */
    public void startTransition(Activity activity, int duration) {
        // An interstitial shows only if one has loaded. The fade runs on the given activity's
        // content view for duration milliseconds, and event 1 fires only from its end action.
        if(interstitialAd != null) interstitialAd.show(activity);
        activity.findViewById(android.R.id.content).animate()
                .alpha(0f).setDuration(duration).withEndAction(() -> fireEvent(1));
    }
    public void showAlert(String title, String message, String button, final int callbackType) {
        // The dialog is not cancelable, so its one button is the only way out and its callbackType
        // is always delivered.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> fireEvent(callbackType))
                .show();
    }
    public void showAlertRes(int titleId, int messageId, int buttonId, int callbackType) {
        showAlert(getString(titleId), getString(messageId), getString(buttonId), callbackType);
    }
    /* 画面の上にステータスを表示する（drawableId が 0 以下なら画像なし） */
    public void showStatus(String text, int drawableId) {
        if(statusView == null) {
            // Inflated with no parent and added over the existing content at MATCH_PARENT (-1)
            // size, so it covers the whole screen.
            statusView = View.inflate(this, R.layout.com_status, null);
            addContentView(statusView, new ViewGroup.LayoutParams(-1, -1));
        }
        ImageView image = statusView.findViewById(R.id.imgvew_status);
        // An image is set only for a positive id; otherwise the view is hidden and keeps any
        // earlier image.
        if(drawableId > 0) image.setImageResource(drawableId);
        image.setVisibility(drawableId > 0 ? View.VISIBLE : View.GONE);
        ((TextView)statusView.findViewById(R.id.txtvew_status)).setText(text);
        statusView.setVisibility(View.VISIBLE);
    }
    public void clearStatus() {
        if(statusView != null) statusView.setVisibility(View.GONE);
    }
    public ImageView createImageView(int drawableId) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(drawableId);
        return imageView;
    }
    public TextView createTextView(String txt, int size, int color) {
        TextView txtView = new TextView(this);
        txtView.setText(txt);
        txtView.setTextSize(size);
        txtView.setTextColor(color);
        return txtView;
    }
    /* 広告 */
    public void loadBanner(int frameId, int adUnitId) {
        AdView adView = new AdView(this);
        // adUnitId names a string resource, and frameId must point to a FrameLayout.
        adView.setAdUnitId(getString(adUnitId));
        ((FrameLayout)findViewById(frameId)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
    public void loadInterstitial(Activity activity, int adUnitId) {
        InterstitialAd.load(activity, getString(adUnitId), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            // The loaded ad is kept for startTransition; no failure callback is overridden, so on
            // failure the field keeps its previous value.
            @Override public void onAdLoaded(InterstitialAd ad) { interstitialAd = ad; }
        });
    }
    /* レビューを依頼する */
    public void requestReview() {
        new ReviewManager().launchReviewFlow(this);
    }
}
