/*
 * Holds the tongue twister data and the reading check shared by the screens. Each sentence is one
 * comma-separated entry of the string array array_tonguetwister: field 0 is the global level ID,
 * field 1 the level mode, field 2 the sentence, field 3 the hiragana reading and field 4 the
 * optional reading rules. Lookups filter the array by mode and index into that filtered list, so
 * sentenceIndex is always relative to one level.
 */
package com.syvenia.tngtwstr;

import android.annotation.SuppressLint;

import com.syvenia.mdlExtension.BaseApplication;

import util.DebugLog;

import java.util.ArrayList;

@SuppressLint("Registered")
public class AppMain extends BaseApplication {

    /**
     * Returns true as soon as any recognition candidate, after normalizeHiragana, equals the
     * stored reading exactly; an empty candidate list gives false.
     */
    static boolean isCorrectReading(int mode, int sentenceIndex, ArrayList<String> alrRecData) {
        boolean correct = false;
        for(String strRecData: alrRecData) {
            DebugLog.debug("strRecData=" + strRecData);
            strRecData = normalizeHiragana(mode, sentenceIndex, strRecData);
            if(strRecData.equals(AppMain.getHiragana(mode, sentenceIndex))) { correct = true; break; }
        }
        return correct;
    }
    /* 読み替えルール（"変換前=変換後" を ":" 区切り）を適用し、全角空白を除去する */
    private static String normalizeHiragana(int mode, int sentenceIndex, String In) {
        // The left side of each rule is a regular expression for replaceAll. A rule with no right
        // side, such as "x=", splits into one element and is skipped, so a rule cannot delete
        // text.
        String strHiraganaRules = AppMain.getHiraganaRules(mode, sentenceIndex);
        String[] rules = strHiraganaRules.split(":", 0);
        for (String rule : rules) {
            String[] data = rule.split("=", 0);
            if(data.length > 1) In = In.replaceAll(data[0], data[1]);
        }
        In = In.replaceAll("　", "");
        DebugLog.debug("CNV HIRAGANA:" + In);
        return In;
    }
    /**
     * Keeps whole entries whose field 1 equals mode, in array order; an entry without a numeric
     * field 1 makes parseInt throw.
     */
    static ArrayList<String> getSentences(int mode) {
        ArrayList<String> result_sentences = new ArrayList<>();
        String[] sentences = getStringArray("array", "array_tonguetwister");
        for (String sentence : sentences) {
            String[] datas = sentence.split(",", 0);
            int level = Integer.parseInt(datas[1]);
            if (mode == level) {
                result_sentences.add(sentence);
            }
        }
        return result_sentences;
    }
    @SuppressWarnings("SameParameterValue")
    private static String getHiraganaRules(int mode, int sentenceIndex){ return getField(mode, sentenceIndex, 4); }
    static String getHiragana(int mode, int sentenceIndex) { return getField(mode, sentenceIndex, 3); }
    /**
     * Parses field 0, so an entry whose field 0 is missing or not numeric throws
     * NumberFormatException.
     */
    static int getLevelId(int mode, int sentenceIndex) { return Integer.parseInt(getField(mode, sentenceIndex, 0)); }
    /**
     * Re-reads and re-filters the array on every call. An index past the filtered list throws,
     * while a missing field gives an empty string: an entry with only four fields has no rules, so
     * field 4 returns "".
     */
    private static String getField(int mode, int sentenceIndex, int field) {
        ArrayList<String> sentences = getSentences(mode);
        String sentence = sentences.get(sentenceIndex);
        String[] datas = sentence.split(",", 0);
        if(datas.length >= field + 1) return datas[field];
        return "";
    }
    static String getSentence(int mode, int sentenceIndex) { return getField(mode, sentenceIndex, 2); }
    /**
     * Modes outside 0 to 2 get the unclassified name.
     */
    static String getLevelName(int mode) {
        String levelName;
        switch (mode) {
            case 0:
                levelName = "初級";
                break;
            case 1:
                levelName = "中級";
                break;
            case 2:
                levelName = "上級";
                break;
            default:
                levelName = "未分類";
        }
        return "早口言葉：" + levelName;
    }
}
