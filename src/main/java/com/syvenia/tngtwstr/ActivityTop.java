/*
 * Top screen where the player picks one of three difficulty levels. Each level button stores its
 * mode, 0 to 2, under the mode key and starts a transition. onEvent type 1 then opens
 * ActivityList, which reads that mode. Event type 3 asks for a review once the app has been
 * launched at least three times.
 */
package com.syvenia.tngtwstr;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.syvenia.mdlExtension.mdlButton;

import ui.BaseActivity;
import ui.ButtonStyle;

import util.NetworkState;

public class ActivityTop extends BaseActivity implements View.OnClickListener, BaseActivity.EventListener {
    /**
     * Destination for onEvent type 1; onClick always sets it to the list screen before calling
     * startTransition.
     */
    private Class<?> nextActivity;
    @SuppressLint("SetTextI18n")
    @SuppressWarnings("all")
    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top);

        final mdlButton btnLevel1 = (mdlButton)findViewById(R.id.btn_top_level1);
        btnLevel1.setLabel("初級", ButtonStyle.labelSize, Color.WHITE);
        btnLevel1.setButtonColor(ButtonStyle.buttonColor);
        findViewById(R.id.btn_top_level1).setOnClickListener(this);

        final mdlButton btnLevel2 = (mdlButton)findViewById(R.id.btn_top_level2);
        btnLevel2.setLabel("中級", ButtonStyle.labelSize, Color.WHITE);
        btnLevel2.setButtonColor(ButtonStyle.buttonColor);
        findViewById(R.id.btn_top_level2).setOnClickListener(this);

        final mdlButton btnLevel3 = (mdlButton)findViewById(R.id.btn_top_level3);
        btnLevel3.setLabel("上級", ButtonStyle.labelSize, Color.WHITE);
        btnLevel3.setButtonColor(ButtonStyle.buttonColor);
        findViewById(R.id.btn_top_level3).setOnClickListener(this);

        loadInterstitial(this, R.string.str_admobid_interstitial);
        loadBanner(R.id.flyt_top_addmob, R.string.str_admobid_banner);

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
    @Override public void onEvent(int callbackType) {

        switch(callbackType) {
            case 1: /* 画面遷移 */ { moveTo(nextActivity); } break;

            // The review is requested only once the launch count reaches 3, so never on the first
            // or second launch.
            case 3:
            { if(com.syvenia.mdlExtension.BaseApplication.getInstance().getLaunchCount() >= 3) this.requestReview(); }
            break;

            /* 録音エラー */
            case 6: showAlertRes(R.string.str_app_name, R.string.str_msg_err_record_audio, R.string.str_btn_name_end, 1); break;
        }
    }
    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    @Override public void onClick(View view) {

        // The buttons map to level modes in order: level1 to 0, level2 to 1 and level3 to 2,
        // matching AppMain.getLevelName and field 1 of each sentence entry.
        int mode = -1;

        switch(view.getId()) {
            case R.id.btn_top_level1: { mode = 0; } break;
            case R.id.btn_top_level2: { mode = 1; } break;
            case R.id.btn_top_level3: { mode = 2; } break;
        }

        putIntData(getString(R.string.str_activitydata_idmode), mode);

        this.nextActivity = ActivityList.class;

        startTransition(this, 180);
    }
}
