/*
 * Builds one StickerPage fragment for each pager position and passes only that position in its
 * arguments. When the page builds its view, it looks up the matching StickerCategory in the
 * hosting NewStickerActivity's categories list. Page titles come from the same list, reached
 * through a field of the concrete subclass whose type is NewStickerActivity. A page's grid shows
 * either drawable resources or bitmaps loaded from file paths. A tap writes StickerHolder and
 * NewStickerActivity.isActive, then finishes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.reflect.Field;

import man.suits.traditional.formal.photoeditor.R;
import man.suits.traditional.formal.photoeditor.activity.NewStickerActivity;

/**
 * Sticker pages: page N shows the stickers of the activity's category N in a grid.
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter {

    public FragmentPagerBase(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // The page gets only the index; it fetches the category object from the activity itself in
        // onCreateView.
        StickerPage page = new StickerPage();
        Bundle args = new Bundle();
        args.putInt("position", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Subclasses are NewStickerActivity's inner adapter; its enclosing activity holds the
        // categories.
        try {
            // getDeclaredFields returns only the concrete subclass's own fields, not inherited
            // ones, and the first field typed exactly NewStickerActivity is used. If no such field
            // exists, or access fails, the title is null.
            for (Field field : getClass().getDeclaredFields()) {
                if (field.getType() == NewStickerActivity.class) {
                    field.setAccessible(true);
                    // A position past the end of categories throws IndexOutOfBoundsException,
                    // which this catch does not cover.
                    return ((NewStickerActivity) field.get(this)).categories.get(position).name;
                }
            }
        } catch (IllegalAccessException e) {
        }
        return null;
    }

    /**
     * One category's stickers. A tap hands a built-in sticker's drawable id to the editor through
     * StickerHolder; the editor takes only drawable ids, so a folder sticker closes the picker
     * with none.
     */
    public static class StickerPage extends Fragment implements AdapterView.OnItemClickListener {
        public StickerCategory category;

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The host must be a NewStickerActivity whose categories already hold this position.
            // The category is kept in the field so the grid adapter and onItemClick read the same
            // one.
            category = ((NewStickerActivity) getActivity()).categories.get(getArguments().getInt("position"));
            GridView grid = (GridView) inflater.inflate(R.layout.fx_sticker_page, container, false);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // When resourceIds is non-null it wins and filePaths is ignored; otherwise
                    // filePaths must be non-null, or this throws.
                    return category.resourceIds != null ? category.resourceIds.size() : category.filePaths.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled view is reused only through a cast, so the root of
                    // fx_sticker_item must be an ImageView.
                    ImageView view = convertView != null ? (ImageView) convertView
                            : (ImageView) inflater.inflate(R.layout.fx_sticker_item, parent, false);
                    if (category.resourceIds != null) {
                        view.setImageResource(category.resourceIds.get(position));
                    } else {
                        // A file sticker is decoded from disk again on every getView call, using
                        // the size array {160, 160}.
                        view.setImageBitmap(BitmapUtils.loadBitmap(new int[]{160, 160}, category.filePaths.get(position)));
                    }
                    return view;
                }
            });
            grid.setOnItemClickListener(this);
            return grid;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // isActive is rewritten on every tap, so after a folder tap it is false even if an
            // earlier tap set it; StickerHolder keeps its previous id in that case.
            NewStickerActivity.isActive = category.resourceIds != null;
            if (NewStickerActivity.isActive) {
                StickerHolder.selectedStickerId = category.resourceIds.get(position);
            }
            // RESULT_OK is returned for both kinds of tap, with no result intent, so only isActive
            // tells them apart.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
