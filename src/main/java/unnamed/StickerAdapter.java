/*
 * Binds a list of drawable resource ids to edit_item_thumb ImageViews. getItem returns the boxed
 * id and getItemId returns the position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import man.suits.traditional.formal.photoeditor.R;

/** Shows sticker drawables by resource id. */
public class StickerAdapter extends BaseAdapter {
    public Context context;
    /**
     * Stored by reference and read on each call, so edits show up after notifyDataSetChanged.
     */
    public ArrayList<Integer> ids;

    public StickerAdapter(Context context, ArrayList<Integer> ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.edit_item_thumb, parent, false));
        // The Integer is unboxed here, so a null entry throws.
        view.setImageResource(ids.get(position));
        return view;
    }
}
