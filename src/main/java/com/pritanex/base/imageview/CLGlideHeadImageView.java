/*
 * Shows avatar-style images: it reads a cornerStyle attribute (default 1) and replaces the
 * parent's load step with one that adds a bitmap transformation to the Glide request. A
 * cornerStyle of 0 gives a circular crop, a positive value gives rounded corners on the side
 * chosen by getCornerType(cornerStyle - 1), and a negative value gives no transformation. The
 * parent's state is reused as is: loading still waits for sizeReady, and loadStarted stops a
 * second load. Unlike the parent, this request sets no override size.
 */
package com.pritanex.base.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.pritanex.base.imageview.transformations.CircleTransformation;
import com.pritanex.base.imageview.transformations.CLRoundedCornersTransformation;
import com.pritanex.base.imageview.transformations.CLRoundedCornersTransformation.CornerType;
import com.skyours.cloudheart.R;

/**
 * 头像以及圆角图片
 */
public class CLGlideHeadImageView extends CLGlideImageView {

	protected int cornerStyle = 1;
	
	public CLGlideHeadImageView(Context context) {
		this(context, null);
	}

	public CLGlideHeadImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CLGlideHeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CLGlideHeadImageView);
			try {
				// When the attribute is absent the value stays 1, which maps to index 0, so every
				// corner is rounded.
				cornerStyle = typedArray.getInteger(R.styleable.CLGlideHeadImageView_cornerStyle, 1);
			} catch (Exception e) {
			}
			typedArray.recycle();
		}
	}

	/**
	 * Maps a zero-based style index to a corner set; any index outside 0 to 14 falls to the
	 * default ALL. For example, cornerStyle 2 is passed as 1 and gives TOP_LEFT.
	 */
	private CornerType getCornerType(int style) {
		CornerType type = CornerType.ALL;
		switch (style) {
		case 0:
			type = CornerType.ALL;
			break;
		case 1:
			type = CornerType.TOP_LEFT;
			break;
		case 2:
			type = CornerType.TOP_RIGHT;
			break;
		case 3:
			type = CornerType.BOTTOM_LEFT;
			break;
		case 4:
			type = CornerType.BOTTOM_RIGHT;
			break;
		case 5:
			type = CornerType.TOP;
			break;
		case 6:
			type = CornerType.BOTTOM;
			break;
		case 7:
			type = CornerType.LEFT;
			break;
		case 8:
			type = CornerType.RIGHT;
			break;
		case 9:
			type = CornerType.OTHER_TOP_LEFT;
			break;
		case 10:
			type = CornerType.OTHER_TOP_RIGHT;
			break;
		case 11:
			type = CornerType.OTHER_BOTTOM_LEFT;
			break;
		case 12:
			type = CornerType.OTHER_BOTTOM_RIGHT;
			break;
		case 13:
			type = CornerType.DIAGONAL_FROM_TOP_LEFT;
			break;
		case 14:
			type = CornerType.DIAGONAL_FROM_TOP_RIGHT;
			break;
		default:
			break;
		}
		return type;
	}
	
	@Override
	protected void loadImage(String imgPath) {

		imageUrl = imgPath;
		// The same gate as the parent: if the size is not ready, a load has already started, or
		// the path is empty, only the default image is shown.
		if (sizeReady && !loadStarted && !TextUtils.isEmpty(imgPath)) {
			loadStarted = true;
			String pathString = resolveImagePath(imgPath);
			Transformation<Bitmap> transformation = null;
			if (cornerStyle == 0) {
				// 圆形头像处理
				transformation = new CircleTransformation(context);
			} else if (cornerStyle > 0) {
				// 圆角处理
				transformation = new CLRoundedCornersTransformation(context, (int) context.getResources().getDimension(R.dimen.ratio_7px), 0, getCornerType(cornerStyle-1));
			}
			DrawableRequestBuilder<String> request = Glide.with(context).load(pathString);
			if (transformation != null) {
				request = request.bitmapTransform(transformation);
			}
			// The default image is used both while loading and on failure, and dontAnimate makes
			// the result replace the placeholder without a crossfade.
			request.placeholder(defaultImageRes).error(defaultImageRes).dontAnimate().into(this);
		} else {
			setImageResource(defaultImageRes);
		}
	}
	
	
	
}
