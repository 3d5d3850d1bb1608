/*
 * Binds a list of FrameItem entries to a list view. Each row is an edit_item_thumb ImageView
 * showing the item's thumb drawable, and the row's position doubles as its id.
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

/** Shows the frame thumbnails. */
public class FrameAdapter extends BaseAdapter {
    public Context context;
    /**
     * The list is stored by reference and read on every call, so edits to it appear after
     * notifyDataSetChanged.
     */
    public ArrayList<FrameItem> items;

    public FrameAdapter(Context context, ArrayList<FrameItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and only its drawable is replaced; the layout root
        // must be an ImageView for the cast to hold.
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.edit_item_thumb, parent, false));
        view.setImageResource(items.get(position).thumb);
        return view;
    }
}
