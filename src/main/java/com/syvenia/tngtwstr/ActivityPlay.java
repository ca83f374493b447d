/*
 * Runs one attempt at reading a tongue twister aloud and keeps its times. onCreate loads the level
 * and sentence index stored by the list screen, derives the global level ID, and shows the
 * sentence, its reading and the locally stored world record and personal best. Pressing the judge
 * button disables it and starts a countdown. When the countdown reaches zero, voice input starts;
 * onVoiceResult checks the recognized text, and a correct reading submits the elapsed time to the
 * score server, whose reply in onResponse updates the records. Each outcome handled here
 * re-enables the judge button.
 */
package com.syvenia.tngtwstr;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syvenia.mdlExtension.mdlButton;

import ui.BaseActivity;
import ui.ButtonStyle;

import util.WebRequest;
import util.PlayEvent;
import util.NetworkState;
import util.VoiceInput;
import util.TimeFormatter;
import util.Countdown;

import java.util.ArrayList;

public class ActivityPlay extends BaseActivity implements PlayEvent.Listener, View.OnClickListener, WebRequest.Listener, BaseActivity.EventListener {
    /**
     * Countdown id 0 runs up to recording, and resultCountdown, id 1, sets how long a result stays
     * shown; onCountdown tells them apart by this id.
     */
    private Countdown countdown;
    private Countdown resultCountdown;

    private Class<?> nextActivity;

    /**
     * Started when countdown 0 reaches zero and stopped in onVoiceResult once a result arrives.
     */
    private VoiceInput voiceInput;

    /**
     * Level mode and the index within that level's sentences, as stored by ActivityList.
     */
    private int mode;
    private int sentenceIndex;

    /**
     * Global ID from field 0 of the sentence entry; it keys both stored records and every server
     * request.
     */
    private int levelId;
    /**
     * Elapsed time of the latest reading, kept until the server reply so onResponse can compare it
     * with the returned time.
     */
    private long recordTime;

    private String sentence;
    private String hiragana;

    /**
     * Records are stored under MB_ (personal best) and WR_ (world record) plus the global level
     * ID, and 0 means nothing is stored; ActivityList reads the same MB_ key for its check marks.
     */
    private long getPersonalBest() {
        return loadLong("MB_" + this.levelId, 0);
    }
    private long getWorldRecord() { return loadLong("WR_" + this.levelId, 0); }
    private void setPersonalBest(long personalBest) {
        saveLong("MB_" + this.levelId, personalBest);
    }
    private void setWorldRecord(long worldRecord) {
        saveLong("WR_" + this.levelId, worldRecord);
    }
    /**
     * Lower times win and a stored 0 counts as empty: with 0 stored, 5230 is saved and true is
     * returned; with 4800 stored, 5230 leaves the record unchanged and false is returned.
     */
    private boolean updatePersonalBest(long time) {
        long personalRecord = this.getPersonalBest();
        if(personalRecord == 0 || personalRecord > time) {
            this.setPersonalBest(time);
            return true;
        }
        else return false;
    }
    @SuppressLint("SetTextI18n")
    @SuppressWarnings("all")
    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play);

        countdown = new Countdown(this, 0);
        resultCountdown = new Countdown(this, 1);

        voiceInput = new VoiceInput(this);

        final mdlButton btnBack = (mdlButton)findViewById(R.id.btn_play_back);
        btnBack.setLabel("戻る", ButtonStyle.labelSize, Color.WHITE);
        btnBack.setButtonColor(ButtonStyle.buttonColor);
        findViewById(R.id.btn_play_back).setOnClickListener(this);

        final mdlButton btnJadge = (mdlButton)findViewById(R.id.btn_play_jadge);
        btnJadge.setLabel("判定", ButtonStyle.labelSize, Color.WHITE);
        btnJadge.setButtonColor(ButtonStyle.buttonColor);
        findViewById(R.id.btn_play_jadge).setOnClickListener(this);

        mode = getIntData(getString(R.string.str_activitydata_idmode));
        sentenceIndex = getIntData(getString(R.string.str_activitydata_idxplay));

        // Derived once here, so all record keys and server requests use the same ID.
        levelId = AppMain.getLevelId(mode, sentenceIndex);

        sentence = AppMain.getSentence(mode, sentenceIndex);
        hiragana = AppMain.getHiragana(mode, sentenceIndex);

        TextView txtvewTitle = (TextView)findViewById(R.id.txtvew_play_title);
        TextView txtvewSentence = (TextView)findViewById(R.id.txtvew_play_sentence);
        TextView txtvewHiragana = (TextView)findViewById(R.id.txtvew_play_hiragana);

        txtvewTitle.setText(AppMain.getLevelName(mode));
        txtvewSentence.setText(sentence);
        txtvewHiragana.setText(hiragana);

        // Shows locally stored values; the world record shown is refreshed only when onEvent type
        // 3 fetches it from the server.
        long worldRecord = this.getWorldRecord();
        long personalBest = this.getPersonalBest();

        TextView txtvewWorldRecord = (TextView)findViewById(R.id.txtvew_play_worldrecord);
        TextView txtvewPersonalBest = (TextView)findViewById(R.id.txtvew_play_personalbest);

        txtvewWorldRecord.setText("世界記録：" + TimeFormatter.format(worldRecord) + "秒");
        txtvewPersonalBest.setText("自己ベスト：" + TimeFormatter.format(personalBest) + "秒");

        loadInterstitial(this, R.string.str_admobid_interstitial);
        loadBanner(R.id.flyt_play_addmob, R.string.str_admobid_banner);

        if(!NetworkState.isConnected(this)) {

            /* ネットワーク未接続の場合 */
            showAlert(
                    getString(R.string.str_app_name),
                    "ネットワーク接続を有効にしてから再度起動してください。",
                    getString(R.string.str_btn_name_end),
                    1
            );
        }

        setEventListener(this);
    }
    /**
     * Type 1 switches to nextActivity. Type 3 requests the world record with caller type 0, which
     * onResponse answers. Type 6 reports a recording error.
     */
    @Override public void onEvent(int callbackType) {

        switch(callbackType) {
            case 1: /* 画面遷移 */ { moveTo(nextActivity); } break;

            /* 世界記録取得 */
            case 3: { WebRequest.get(this, 0, "https://api.scoreboard.example/cmn_world_record_get.php?game_id=YOUR_GAME_ID&level_id="+ this.levelId); } break;

            /* 録音エラー */
            case 6: showAlertRes(R.string.str_app_name, R.string.str_msg_err_record_audio, R.string.str_btn_name_end, 1); break;
        }
    }
    @SuppressWarnings("unused") @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The mode is written back so that ActivityList lists the same level when it reads
                // the data store.
                putIntData(getString(R.string.str_activitydata_idmode), mode);
                this.nextActivity = ActivityList.class;
                startTransition(this, 180);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @SuppressWarnings({"unused", "SpellCheckingInspection"}) @Override @SuppressLint("NonConstantResourceId") public void onClick(View view) {

        switch(view.getId()) {

            case R.id.btn_play_back:
            {
                putIntData(getString(R.string.str_activitydata_idmode), mode);

                this.nextActivity = ActivityList.class;
                startTransition(this, 180);
            } break;

            case R.id.btn_play_jadge:
            {
                // Disabled so a second press cannot start another countdown and recording; each
                // outcome path below re-enables it.
                findViewById(R.id.btn_play_jadge).setEnabled(false);
                // onCountdown shows a digit image for remaining values 3, 2 and 1, and starts
                // voice input at 0.
                countdown.start(3);
            } break;
        }
    }
    @SuppressWarnings("unused") @SuppressLint("SetTextI18n") @Override public void onResponse(int callerType, String returnData) {

        // Only 1 to 18 digits are accepted, which always fits in a long, so parseLong cannot fail.
        // A bad reply to a submission clears the status and re-enables the judge button, while a
        // bad world record reply is ignored.
        if(returnData == null || !returnData.matches("\\d{1,18}")) {
            if(callerType == 1) { clearStatus(); findViewById(R.id.btn_play_jadge).setEnabled(true); }
            return;
        }

        long serverTime = Long.parseLong(returnData);

        switch(callerType) {
            case 0: /* 世界記録取得 */
                {
                    String worldRecord = TimeFormatter.format(serverTime);

                    this.setWorldRecord(serverTime);

                    TextView txtvewWorldRecord = (TextView)findViewById(R.id.txtvew_play_worldrecord);
                    txtvewWorldRecord.setText("世界記録：" + worldRecord + "秒");
                }
                break;

            case 1: /* 世界記録更新 */
                {
                    String resultTime = TimeFormatter.format(this.recordTime);

                    String strResult = "OK (TIME: " + resultTime + "秒)";

                    TextView txtvewPersonalBest = null;

                    // The server answers with the record it now holds. If that equals the time
                    // just sent, for example 4210 sent and 4210 returned, this attempt set the
                    // world record, so the world record and the personal best both take the new
                    // time.
                    if(serverTime == this.recordTime) {

                        strResult += "（世界記録更新）";

                        this.setWorldRecord(serverTime);

                        TextView txtvewWorldRecord = (TextView)findViewById(R.id.txtvew_play_worldrecord);
                        txtvewWorldRecord.setText("世界記録：" + resultTime + "秒");

                        this.setPersonalBest(serverTime);

                        txtvewPersonalBest = (TextView)findViewById(R.id.txtvew_play_personalbest);
                        txtvewPersonalBest.setText("自己ベスト：" + resultTime + "秒");
                    }
                    else if(updatePersonalBest(this.recordTime)) {

                        // Reached when the server kept a faster time but this attempt still beats
                        // the stored personal best.
                        strResult += "（自己ベスト更新）";

                        txtvewPersonalBest = (TextView)findViewById(R.id.txtvew_play_personalbest);
                        txtvewPersonalBest.setText("自己ベスト：" + resultTime + "秒");
                    }

                    showStatus(strResult, 0);

                    // The result stays on screen until resultCountdown reaches 0 and clears it.
                    this.resultCountdown.start(3);

                    findViewById(R.id.btn_play_jadge).setEnabled(true);
                }
                break;
        }
    }
    @SuppressLint("SetTextI18n") @Override public void onVoiceResult(ArrayList<String> alrRecData, long elapsedTime) {

        // Stored first so that onResponse can compare it with the server reply for caller type 1.
        this.recordTime = elapsedTime;

        // Any one of the recognition candidates may match; AppMain.isCorrectReading compares each
        // of them after normalizing.
        if(AppMain.isCorrectReading(mode, sentenceIndex, alrRecData)) {
            WebRequest.get(
                    this,
                    1,
                    "https://api.scoreboard.example/cmn_world_record_low_set.php?game_id=YOUR_GAME_ID"+
                            "&level_id="+
                            this.levelId +
                            "&world_record="+
                            elapsedTime
            );
        }
        else {
            showStatus("判定できませんでした。", 0);

            this.resultCountdown.start(3);

            findViewById(R.id.btn_play_jadge).setEnabled(true);
        }

        // Recording is stopped after either outcome.
        this.voiceInput.stop();
    }
    @SuppressWarnings("unused") @Override public void onCountdown(int id, int remaining) {

        switch(id) {
            case 0: /* 録音開始までのカウントダウン */
            {
                // Stays -1 for any remaining value other than 0 to 3.
                int drawableId = -1;

                switch(remaining) {
                    case 1: drawableId = R.drawable.img_icon_1; break;
                    case 2: drawableId = R.drawable.img_icon_2; break;
                    case 3: drawableId = R.drawable.img_icon_3; break;
                    case 0: drawableId = R.drawable.img_icon_mic; break;
                }

                // The sentence and its reading are shown at every step, together with that step's
                // image.
                String res
                    = "" + this.sentence
                    + "\n\n" + this.hiragana
                    + "\n\n";
                showStatus(res, drawableId);

                // Voice input starts only at 0, after the microphone image has been shown.
                if(remaining == 0) this.voiceInput.start(5);
            } break;

            // The result countdown clears the status only when it reaches 0.
            case 1: /* 結果表示のカウントダウン */ { if(remaining == 0) clearStatus(); } break;
        }
    }
}
