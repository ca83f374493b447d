/*
 * Shared constants for button labels and backgrounds; the colour is packed ARGB with full alpha.
 */
package ui;

/* ボタンの共通スタイル */
public class ButtonStyle {
    public static final int labelSize = 18;
    public static final int buttonColor = 0xFF3F51B5;
}
