/*
 * Data for one list row, read field by field by RowAdapter: a row id, prefix and suffix drawables,
 * and parallel text and size lists.
 */
package ui;

import java.util.ArrayList;

/* リストの一行分のデータ */
public class RowItem {
    int rowId;
    int prefixImage;
    int suffixImage;
    final ArrayList<String> texts = new ArrayList<>();
    final ArrayList<Integer> sizes = new ArrayList<>();

    public void setRowId(int rowId) { this.rowId = rowId; }
    public void setPrefixImage(int drawableId) { this.prefixImage = drawableId; }
    public void setSuffixImage(int drawableId) { this.suffixImage = drawableId; }
}
