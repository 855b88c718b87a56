/*
 * Backs an album picker list with AlbumEntry rows, reusing each inflated row through a view holder
 * kept in its tag. setAlbums swaps the data and redraws. getView binds each row's cover, title and
 * media-count text, and shows a tick on the album whose albumType equals the id given to
 * setSelectedId.
 */
package app.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorririx.core.imageLoading.ImageDiskCache;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.model.AlbumEntry;

import java.util.ArrayList;

import resource.ResourceProvider;

public class AlbumAdapter extends BaseAdapter {

    /**
     * Stays null until setAlbums is called, so getCount reports zero rows before any data arrives.
     */
    private ArrayList<AlbumEntry> albums = null;
    private LayoutInflater inflater;
    /**
     * Boxed so that "nothing selected" (null) never matches any albumType in bind.
     */
    private Integer selectedId;

    private final ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public AlbumAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public AlbumEntry getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is kept by reference, not copied, and the rows are redrawn at once.
     */
    public void setAlbums(ArrayList<AlbumEntry> albumEntries) {
        this.albums = albumEntries;
        notifyDataSetChanged();
    }

    /**
     * No redraw is triggered here, so the tick moves only when rows are next bound.
     */
    public void setSelectedId(int id){
        this.selectedId = id;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        AlbumViewHolder holder;

        if (row == null) {
            row = inflater.inflate(R.layout.album_item, parent, false);
            holder = new AlbumViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (AlbumViewHolder) row.getTag();
            // Reset before bind() because bind() returns early for a null entry,
            // which would otherwise leave a recycled row's tick showing.
            holder.tick.setVisibility(View.GONE);
        }
        holder.bind(getItem(position));
        return row;
    }

    private class AlbumViewHolder {
        ImageView cover;
        TextView title;
        TextView size;
        IconUnitView tick;
        /**
         * Cover path last loaded into this row; used to skip reloading the same image when the row
         * is bound again.
         */
        String boundPath;

        AlbumViewHolder(View album) {
            cover = (ImageView) album.findViewById(R.id.album_cover_image);
            title = (TextView) album.findViewById(R.id.album_title);
            size = (TextView) album.findViewById(R.id.album_size);
            tick = (IconUnitView) album.findViewById(R.id.selected_album_tick);
        }

        void bind(AlbumEntry albumEntry) {
            if (albumEntry == null) { return; }

            // An entry without cover media is treated like one with a null path: the image is
            // cleared and boundPath reset, so a later real path always reloads.
            String path = albumEntry.coverMedia == null ? null : albumEntry.coverMedia.path;
            if (path == null) {
                cover.setImageDrawable(null);
                boundPath = null;
            } else if (!path.equals(boundPath)) {
                ImageUtilKt.loadImageWithCache(
                        cover, path, null, null, 0, 0, 0,
                        false, true,
                        true, 0f, ImageDiskCache.RESOURCE);
                boundPath = path;
            }
            title.setText(albumEntry.title);
            // Compares the boxed id with albumType by value, so the tick shows only on the album
            // whose type matches the selected id.
            if(selectedId != null && selectedId.equals(albumEntry.albumType)){ tick.setVisibility(View.VISIBLE);} else {tick.setVisibility(View.GONE);}

            String count = Integer.toString(albumEntry.getMediaCount());
            // Zero and one both take the singular word, so 0 gives "0 item", 1 gives "1 item" and
            // 5 gives "5 items".
            if(albumEntry.getMediaCount() <= 1){
                size.setText(count.concat(" " + resourceProvider.getString(com.dorririx.common.R.string.item)));
            }else{
                size.setText(count.concat(" " + resourceProvider.getString(com.dorririx.common.R.string.items)));
            }
        }
    }
}
