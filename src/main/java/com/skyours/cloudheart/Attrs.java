package com.skyours.cloudheart;

/**
 * Attribute sets of the app's own views, read with obtainStyledAttributes (declared in
 * res/values/attrs.xml). Each array lists its attributes in ascending id order, as
 * obtainStyledAttributes needs; an attribute's index in the array is the index passed to the
 * TypedArray getters.
 */
public final class Attrs {

    public static final class ViewStyleables {

        /** [0] defaultImage (reference), [1] imagemode (integer) */
        public static final int[] CLGlideImageView = { R.attr.defaultImage, R.attr.imagemode };

        /** [0] cornerStyle (integer) */
        public static final int[] CLGlideHeadImageView = { R.attr.cornerStyle };
    }
}
