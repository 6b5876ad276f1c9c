package com.picture;

import java.util.List;

/**
 * The pictures of the folder chosen in CLImageFileActivity, chosen the same way as in the album.
 */
public class CLShowAllPhotoActivity extends CLAlbumActivity {

    @Override
    protected String screenTitle() {
        return getIntent().getStringExtra(PictureSelector.EXTRA_BUCKET_NAME);
    }

    @Override
    protected boolean showsFolders() {
        return false;
    }

    @Override
    protected List<String> loadPaths() {
        return PictureSelector.queryImages(this, getIntent().getStringExtra(PictureSelector.EXTRA_BUCKET_ID));
    }
}
