/*
 * Row whose addLine keeps the text and size lists in step by appending to both.
 */
package ui;

/* 複数行のテキストを持つ行 */
public class MultiLineRow extends RowItem {
    public static MultiLineRow create() { return new MultiLineRow(); }

    public void addLine(String text, int size) {
        texts.add(text);
        sizes.add(size);
    }
}
