/*
 * Adapter that fills each recycled row layout from a RowItem. It puts an image in the prefix
 * container and one TextView per text line in the area container, then sets up the suffix button.
 * Every suffix button's clicks go to the activity, with the row id stored on the button.
 */
package ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvenia.mdlExtension.mdlButton;

import java.util.List;

/* 行レイアウトに画像・テキスト行・ボタンを配置するアダプタ */
public class RowAdapter extends ArrayAdapter<RowItem> {
    private final BaseActivity activity;
    private final int layoutId;
    private final int prefixId;
    private final int suffixId;
    private final int areaId;

    public RowAdapter(BaseActivity activity, ListView listView, int layoutId, int prefixId, int suffixId, int areaId, List<RowItem> items) {
        super(activity, layoutId, items);
        this.activity = activity;
        this.layoutId = layoutId;
        this.prefixId = prefixId;
        this.suffixId = suffixId;
        this.areaId = areaId;
    }
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layoutId, parent, false);
        RowItem item = getItem(position);

        ViewGroup prefix = view.findViewById(prefixId);
        // Recycled rows still hold the previous item's children, so each container is emptied
        // before it is refilled.
        prefix.removeAllViews();
        prefix.addView(activity.createImageView(item.prefixImage));

        ViewGroup area = view.findViewById(areaId);
        area.removeAllViews();
        for(int i = 0; i < item.texts.size(); i++) {
            // sizes is read at the same index as texts, so it needs at least as many entries as
            // texts.
            area.addView(activity.createTextView(item.texts.get(i), item.sizes.get(i), Color.BLACK));
        }

        mdlButton suffix = view.findViewById(suffixId);
        suffix.setBackgroundResource(item.suffixImage);
        suffix.setIdentificationID(item.rowId);
        // The activity must implement View.OnClickListener, otherwise this cast throws.
        suffix.setOnClickListener((View.OnClickListener)activity);
        return view;
    }
}
