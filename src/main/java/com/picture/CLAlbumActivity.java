/*
 * The grid screen registers with the shared PictureSelector so that finishing a selection can
 * close it together with the folder screens, and it unregisters on destroy. The choice itself
 * lives only in the selector, so each cell's check mark and the done counter are read back from it
 * on every refresh. Paths are loaded once, through loadPaths. Three protected hooks let a subclass
 * change the title, hide the folder bar and pick another path source, as CLShowAllPhotoActivity
 * does.
 */
package com.picture;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.skyours.cloudheart.R;

import java.io.File;
import java.util.List;

/**
 * The album screen: a grid of the device's images (MediaStore) to choose from.
 * <p>
 * Tapping a picture chooses or unchooses it (not past PictureSelector's maximum); the title button
 * shows "done (n/max)" and hands the choice back. The bottom bar opens the folder list.
 */
public class CLAlbumActivity extends Activity {
    protected final PictureSelector selector = PictureSelector.getInstance();
    private List<String> paths;
    private PictureAdapter adapter;
    private TextView doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_album);
        // This must be paired with removeScreen in onDestroy; otherwise the selector keeps a
        // destroyed activity in its list and later calls finish on it.
        selector.addScreen(this);

        ((TextView) findViewById(R.id.picture_title)).setText(screenTitle());
        findViewById(R.id.picture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneView = (TextView) findViewById(R.id.picture_action);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector answers the caller (through the listener, or through a screen
                // result when the album was opened with openAlbum) and then finishes every
                // registered screen, this one included.
                selector.finishSelection();
            }
        });
        View folders = findViewById(R.id.picture_folders);
        // CLShowAllPhotoActivity returns false here, so a folder's picture screen cannot open
        // another folder list on top of itself.
        if (showsFolders()) {
            folders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new android.content.Intent(CLAlbumActivity.this, CLImageFileActivity.class));
                }
            });
        } else {
            folders.setVisibility(View.GONE);
        }

        // The paths are read only here, so pictures added to the device while this screen is open
        // show up only when it is created again.
        paths = loadPaths();
        GridView grid = (GridView) findViewById(R.id.picture_grid);
        grid.setEmptyView(findViewById(R.id.picture_empty));
        adapter = new PictureAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // toggle fails only when adding a new path to a full choice. For example, with a
                // maximum of 3 and 3 chosen, tapping a fourth picture shows the toast and changes
                // nothing, while tapping a chosen picture removes it.
                if (!selector.toggle(paths.get(position))) {
                    Toast.makeText(CLAlbumActivity.this,
                            getString(R.string.picture_max_count, selector.getMaxCount()), Toast.LENGTH_SHORT).show();
                }
                // The grid is redrawn after a refused tap as well; redrawing is harmless because
                // the marks come from the selector.
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // another album screen may have changed the choice
        refresh();
    }

    @Override
    protected void onDestroy() {
        selector.removeScreen(this);
        super.onDestroy();
    }

    protected String screenTitle() {
        return getString(R.string.picture_album);
    }

    protected boolean showsFolders() {
        return true;
    }

    protected List<String> loadPaths() {
        return PictureSelector.queryImages(this, null);
    }

    private void refresh() {
        // The format string is filled with the chosen count and the maximum, for example 2 and 9.
        doneView.setText(getString(R.string.picture_done, selector.getChosen().size(), selector.getMaxCount()));
        adapter.notifyDataSetChanged();
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(CLAlbumActivity.this).inflate(R.layout.picture_grid_item, parent, false);
            }
            String path = paths.get(position);
            ImageView thumb = (ImageView) view.findViewById(R.id.picture_thumb);
            // Cells are reused, and Glide's into replaces any earlier request on the same
            // ImageView, so a recycled cell never ends up showing its old picture.
            Glide.with(CLAlbumActivity.this).load(new File(path)).placeholder(R.drawable.picture_placeholder)
                    .centerCrop().into(thumb);
            ((ImageView) view.findViewById(R.id.picture_check)).setImageResource(
                    selector.isChosen(path) ? R.drawable.picture_checked : R.drawable.picture_unchecked);
            return view;
        }
    }
}
