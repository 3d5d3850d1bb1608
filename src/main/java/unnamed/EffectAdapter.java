/*
 * Shows one thumbnail per effect. A tap stores the matching path from activity.effectPaths as the
 * current effect and asks the activity to apply it. thumbs and effectPaths are matched by index,
 * so they must keep the same length and order, which is how EffectLayoutListener builds them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import man.suits.traditional.formal.photoeditor.R;
import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;

/**
 * The effect thumbnails, in the order of activity.effectPaths. A tap selects that effect and
 * applies it.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    public ImageEditActivity activity;
    public Bitmap[] thumbs;

    public EffectAdapter(ImageEditActivity activity, Bitmap[] thumbs) {
        this.activity = activity;
        this.thumbs = thumbs;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.edit_item_thumb, parent, false));
    }

    /**
     * A null slot, left when an asset failed to load, gives an empty image.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(thumbs[position]);
    }

    @Override
    public int getItemCount() {
        return thumbs.length;
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The name is stored before applyEffect is called, so the new choice is already in
            // place when it runs.
            activity.currentEffectName = activity.effectPaths[getAdapterPosition()];
            activity.applyEffect();
        }
    }
}
