/*
 * Binds an array of colour strings to swatch rows and reports taps by position through a single
 * listener. Each holder registers itself as its row's click handler and forwards taps to
 * onItemClickListener, so that listener must be set before the first tap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import man.suits.traditional.formal.photoeditor.R;

/** A swatch for each colour string. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    public String[] colors;
    public Context context;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.edit_item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The string is parsed on every bind and must be in a form Color.parseColor accepts, such
        // as "#RRGGBB".
        holder.itemView.findViewById(R.id.edit_swatch).setBackgroundColor(Color.parseColor(colors[position]));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can be NO_POSITION (-1)
            // while the list is changing; the listener receives it unchanged.
            onItemClickListener.onClick(v, getAdapterPosition());
        }
    }
}
