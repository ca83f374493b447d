/*
 * Shows the tongue twisters of one difficulty level as a list and opens the play screen for a
 * chosen row. The level is read from the integer data stored under the mode key. reloadList builds
 * one row per sentence of that level and marks rows whose personal best is stored. A row's button
 * writes the level and sentence index back into the same data store before the screen changes.
 * Screen changes take two steps: a click or the back key sets nextActivity and calls
 * startTransition, and onEvent switches to that screen when it receives type 1.
 */
package com.syvenia.tngtwstr;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.mdlExtension.mdlButton;

import ui.BaseActivity;
import ui.ButtonStyle;
import ui.RowItem;
import ui.RowAdapter;
import ui.MultiLineRow;

import util.DebugLog;
import util.NetworkState;

import java.util.ArrayList;

public class ActivityList extends BaseActivity implements View.OnClickListener, BaseActivity.EventListener {

    private ListView listView;
    /**
     * Destination that onEvent type 1 switches to, so it must be set before each startTransition
     * call.
     */
    private Class<?> nextActivity;
    /**
     * Level, 0 to 2 as set by the top screen, whose sentences are listed; it is also the mode
     * argument of every AppMain lookup here.
     */
    private int level;

    @SuppressLint("SetTextI18n")
    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        listView = (ListView)findViewById(R.id.lstvew_list_main);

        final mdlButton btnBack = (mdlButton)findViewById(R.id.btn_list_back);
        btnBack.setLabel("戻る", ButtonStyle.labelSize, Color.WHITE);
        btnBack.setButtonColor(ButtonStyle.buttonColor);
        findViewById(R.id.btn_list_back).setOnClickListener(this);

        // Reads the level that the top screen or the play screen stored before switching here.
        level = getIntData(getString(R.string.str_activitydata_idmode));

        TextView txtvewTitle = (TextView)findViewById(R.id.txtvew_list_title);

        txtvewTitle.setText(AppMain.getLevelName(level));

        // The selected index only affects the debug log in reloadList, so 0 changes nothing
        // visible.
        reloadList(level, 0);

        loadInterstitial(this, R.string.str_admobid_interstitial);
        loadBanner(R.id.flyt_list_addmob, R.string.str_admobid_banner);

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
            // Type 1 switches to whatever nextActivity holds; the back paths and row clicks set it
            // before starting the transition.
            case 1: /* 画面遷移 */
            { moveTo(this.nextActivity); } break;

            case 6: /* 録音エラー */
                showAlertRes(R.string.str_app_name, R.string.str_msg_err_record_audio, R.string.str_btn_name_end, 1); break;
        }
    }
    @SuppressWarnings("unused")
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes to the top screen through the same transition as the back button;
            // returning here skips super.onKeyDown, so the default back handling does not run.
            case KeyEvent.KEYCODE_BACK:
                this.nextActivity = ActivityTop.class;
                startTransition(this, 180);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @SuppressWarnings("SpellCheckingInspection")
    @Override @SuppressLint("NonConstantResourceId") public void onClick(View view) {

        switch(view.getId()) {

            case R.id.btn_list_back:
            {
                this.nextActivity = ActivityTop.class;

                startTransition(this, 180);

            } break;

            case R.id.row_suffix_button:
            {
                mdlButton btnReference = (mdlButton)view;

                // The row button carries the sentence index within this level as its
                // identification ID.
                int sentenceIndex = btnReference.getIdentificationID();

                // The scroll offset is saved because reloadList installs a new adapter, which
                // returns the list to its top; setSelectionFromTop restores the offset afterwards.
                int position = listView.getFirstVisiblePosition();
                int y = listView.getChildAt(0).getTop();

                reloadList(level, sentenceIndex);

                listView.setSelectionFromTop(position, y);

                // Both values go into the data store that ActivityPlay reads in onCreate; for
                // example, level 1 and index 2 select the third sentence of the intermediate
                // level.
                putIntData(getString(R.string.str_activitydata_idmode), level);
                putIntData(getString(R.string.str_activitydata_idxplay), sentenceIndex);

                this.nextActivity = ActivityPlay.class;

                startTransition(this, 180);
            } break;
        }
    }
    /**
     * Rebuilds the whole list: a fresh adapter over an empty row list is installed first, then
     * rows are appended and the adapter is notified after each one.
     */
    private void reloadList(int level, int selected) {

        ListView listView = (ListView)findViewById(R.id.lstvew_list_main);

        ArrayList<RowItem> rows = new ArrayList<>();

        ArrayAdapter<RowItem> adapter;

        adapter = new RowAdapter(
                this,
                listView,
                R.layout.com_multilline_row,
                R.id.row_prefix_image,
                R.id.row_suffix_button,
                R.id.row_list_area,
                rows
        );

        /* アダプタの設定 */
        listView.setAdapter(adapter);

        ArrayList<String> sentences = AppMain.getSentences(level);

        for(int i = 0; i < sentences.size(); i++) {

            // Index i is the position within this level's filtered list, not the global sentence
            // ID.
            String sentence = AppMain.getSentence(level, i);
            String hiragana = AppMain.getHiragana(level, i);

            MultiLineRow row = MultiLineRow.create();

            // Blank lines with the small size 4 pad the sentence and its reading above and below.
            row.addLine("", 4);
            row.addLine(sentence, 15);
            row.addLine(hiragana, 12);
            row.addLine("", 4);
            row.setRowId(i);

            // The check reads the same MB_ key, built from the global level ID, that ActivityPlay
            // writes; a stored value of 0 counts as no record and shows the empty check.
            int checkImage;

            /* 自己ベストが記録済みならチェックを表示 */
            if(loadLong("MB_" + AppMain.getLevelId(this.level, i), 0) != 0) checkImage = R.drawable.img_check_on;
            else checkImage = R.drawable.img_check_off;

            row.setPrefixImage(checkImage);

            if(i == selected) {
                DebugLog.log("SELECT:"+ i);
            }

            row.setSuffixImage(R.drawable.img_icon_arrow);

            rows.add(row);

            adapter.notifyDataSetChanged();

            listView.invalidateViews();
        }
    }
    /**
     * Builds an image view for a drawable; FIT_XY stretches the bitmap to the view bounds
     * regardless of its aspect ratio.
     */
    @Override
    public ImageView createImageView(int drawableId) {
        ImageView imageView = new ImageView(this);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableId);
        imageView.setImageBitmap(bmp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }
    /**
     * Builds a centered text view; setTextSize takes the size in scaled pixels.
     */
    @Override
    public TextView createTextView(String txt, int size, int color) {
        TextView txtView = new TextView(this);
        txtView.setText(txt);
        txtView.setTextSize(size);
        txtView.setTextColor(color);
        txtView.setGravity(Gravity.CENTER);
        return txtView;
    }
}
