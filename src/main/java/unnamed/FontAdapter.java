/*
 * Lists fonts from asset paths, drawing each row's text in its font, and reports taps by position
 * to a single listener set through setOnItemClickListener. Each holder is its own click handler,
 * so the listener must be set before any row is tapped.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import man.suits.traditional.formal.photoeditor.R;

/** A sample text in each font of the given asset paths. */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    public String[] fontPaths;
    public Context context;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public FontAdapter(String[] fontPaths, Context context) {
        this.fontPaths = fontPaths;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.edit_item_font, parent, false));
    }

    /**
     * A new Typeface is created from the asset on every bind, with no caching here; the row's root
     * view must be a TextView for the cast.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is the row's current adapter position, which can be NO_POSITION
            // (-1) while the list is changing; it is passed to the listener unchanged.
            onItemClickListener.onClick(v, getAdapterPosition());
        }
    }
}
