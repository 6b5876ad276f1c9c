/*
 * Loads an image path into the view through Glide, waiting until the view has a size. The
 * constructor reads the default-image and imagemode attributes and registers a one-shot pre-draw
 * listener. That listener captures the laid-out size, sets sizeReady, and retries the URL most
 * recently passed to loadImage. loadImage needs both sizeReady and loadStarted to be false before
 * it starts. It resolves the path to a local file or a server URL and sets loadStarted, so callers
 * must call resetLoadState (or setTargetSize) before loading a new image into the same view.
 * setBitmapSource sends strings, bitmaps and resource ids down separate paths, and
 * setImageDrawable reports loads to an optional listener.
 */
package com.pritanex.base.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pritanex.network.NetworkConfig;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.BitmapUtil;
import com.pritanex.utils.FileUtil;
import com.pritanex.utils.GuideLog;
import com.skyours.cloudheart.R;

import java.io.File;

public class CLGlideImageView extends ImageView {

	/**
	 * This is computed when the class is first loaded, so AppConfig.appContext must already be set
	 * by then; otherwise getFilesDir throws and class initialization fails.
	 */
	public static final String appFilesDir = AppConfig.appContext.getFilesDir().getPath();
	/** Disk cache folder of the xUtils BitmapUtils that AppConfig.init creates. */
	public static final String diskCachePath = appFilesDir + "/imagecache";
	
	/**
	 * Fallback decode size, used when a measured side is 0, for example under an unspecified
	 * measure spec.
	 */
	private final int maxSize = 300;
	protected int imageWidth = 0;
	protected int imageHeight = 0;
	protected Context context = null;
	protected LoadEventListener loadListener = null;
	protected Boolean sizeReady = false;
	protected Boolean loadStarted = false;
	protected String imageUrl = "";
	protected int defaultImageRes = 0;
	/**
	 * 0 makes loadImage request a plain Bitmap; any other value uses Glide's default drawable
	 * request.
	 */
	private int imagemode = 1;

	public CLGlideImageView(Context context) {
		this(context, null);
	}

	public CLGlideImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("Recycle")
	public CLGlideImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Paths that contain this directory skip the TourGuide lookup and the base-URL prefix in
		// resolveImagePath.
		cacheDir = context.getFilesDir().getAbsolutePath();

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CLGlideImageView);
			try {
				defaultImageRes = typedArray.getResourceId(R.styleable.CLGlideImageView_defaultImage, 0);
				imagemode = typedArray.getInteger(R.styleable.CLGlideImageView_imagemode, 1);
				// A missing defaultImage attribute falls back to default_chart; a view built
				// without attrs keeps 0 until setDefaultId is called.
				if (defaultImageRes == 0) {
					defaultImageRes = R.drawable.default_chart;
				}
				typedArray.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// These provisional sizes are overwritten by onMeasure and again by the pre-draw listener
		// before any load needs them.
		imageWidth=80;
		imageHeight=80;

		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removing the listener on its first call makes it fire once per view, so later
				// draws never start a load again.
				getViewTreeObserver().removeOnPreDrawListener(this);
				if(!sizeReady){
					imageWidth = getWidth();
					imageHeight = getHeight();
					sizeReady = true;
					// Starts a load that was asked for before layout: the earlier loadImage call
					// stored imageUrl but was stopped by the sizeReady gate.
					if (!loadStarted) {
						loadImage(imageUrl);
					}
				}
	            return true;
			}
		});
	}

	protected int measureWidth(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	public void resetLoadState() {
		loadStarted = false;
	}

	/**
	 * Allows a fresh load and marks the size as known without waiting for a draw. It requires that
	 * layout params already exist, because it writes to them directly whenever the size differs.
	 */
	public void setTargetSize(int width, int height) {
		resetLoadState();
		sizeReady = true;
		if (imageWidth != width || imageHeight != height) {
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = width;
			params.height = height;
			this.imageWidth = width;
			this.imageHeight = height;
			setLayoutParams(params);
		}
	}

	protected void showBitmap(Bitmap bitmap) {
		this.setImageBitmap(bitmap);
		if (this.loadListener != null) {
			this.loadListener.onLoaded();
		}
	}

	protected void showResource(Integer res) {
		this.setImageResource(res);
		if (this.loadListener != null) {
			this.loadListener.onLoaded();
		}
	}

	protected void loadImage(String imgPath) {
		this.imageUrl = imgPath;
		if (sizeReady && !loadStarted && !TextUtils.isEmpty(imgPath)) {
			loadStarted = true;
			String pathString = resolveImagePath(imgPath);
			// A measured width of 0 becomes 300, so a view measured as 0x0 decodes at 300x300.
			int width = imageWidth == 0 ? maxSize : imageWidth;
			int height = imageHeight == 0 ? maxSize : imageHeight;
			if (imagemode == 0) {
				Glide.with(context).load(pathString).asBitmap().override(width, height).placeholder(defaultImageRes).error(defaultImageRes).dontAnimate().into(this);	
			}else {
				Glide.with(context).load(pathString).placeholder(defaultImageRes).override(width, height).error(defaultImageRes).dontAnimate().into(this);
			}
		} else {
			setImageResource(defaultImageRes);
		}
	}



	protected int measureHeight(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	protected String cacheDir = "";

	protected String resolveImagePath(String path) {
		boolean cached = false;
		File file = new File(path);
		if (file == null || !file.exists()) {
			if (path.indexOf("jpgg") != -1) {
				String localPath = path.replace("jpgg", "jpg");
				File tmpFile = new File(localPath);
				if (tmpFile.exists()) {
					cached = true;
					path = localPath;
				}
			}

			if (!cached && path.indexOf(cacheDir) == -1) {
				File tourGuideFile = FileUtil.getFile("/TourGuide/", path.substring(path.lastIndexOf("/") + 1, path.length()));
				if (!tourGuideFile.exists()) {
					if (path.indexOf("http://") == -1 && path.indexOf("https://") == -1) {
						path = NetworkConfig.baseUrl + path;
					}
				} else {
					path = tourGuideFile.getAbsolutePath();
				}
			}
		}
		return path;
	}

	/**
	 * A non-bitmap drawable, such as a resource vector, is rendered from the view itself through
	 * BitmapUtil.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = null != bitmapDrawable ? bitmapDrawable.getBitmap() : null;
		} else {
			bitmap = BitmapUtil.getViewBitmap(this);
		}
		return bitmap;
	}

	public int getImagemode() {
		return imagemode;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A failed draw is logged and swallowed, so the view draws nothing for that frame instead
		// of crashing.
		try {
			super.onDraw(canvas);
		} catch (Exception ex) {
			GuideLog.logInfo("图片已被移除");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are used whatever their mode and whatever the drawable's size, so
		// wrap_content takes the full size the parent offers. Those sizes also become the target
		// size that loadImage passes to override.
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
		imageWidth = measureWidth(widthMeasureSpec);
		imageHeight = measureHeight(heightMeasureSpec);
	}

	public void setBitmapSource(Object source) {

		if (source == null) {
			// A null source becomes "-", which is not empty, so it goes through path resolution
			// and Glide, and the error image is shown when the load fails.
			loadImage("-");
		} else if (source instanceof String) {
			loadImage((String) source);
		} else if (source instanceof Bitmap) {
			// Setting loadStarted before showing the image stops a later pre-draw from loading the
			// stored imageUrl over it. Sources of any other type are ignored.
			loadStarted = true;
			showBitmap((Bitmap) source);
		} else if (source instanceof Integer) {
			loadStarted = true;
			showResource((Integer) source);
		}
	}

	public void setDefaultId(int defaultId) {
		this.defaultImageRes = defaultId;
	}

	protected int drawableSetCount = 0;
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The first drawable set on this view never notifies the listener; each later call does.
		drawableSetCount++;
		if (this.loadListener != null&&drawableSetCount>=2) {
			this.loadListener.onLoaded();
		}
	}

	public void setImagemode(int imagemode) {
		this.imagemode = imagemode;
	}

	protected BitmapDrawable placeholderDrawable = null;


	protected com.bumptech.glide.DrawableRequestBuilder<String> glideRequest = null;

	/**
	 * 设置加载事件监听器
	 * 
	 * @param listener
	 */
	public void setLoadEvent(LoadEventListener listener) {
		// The listener is called from showBitmap, showResource and setImageDrawable; null turns
		// notification off.
		this.loadListener = listener;
	}

	/**
	 * 自定义照片加载事件监听器
	 * 
	 */
	public interface LoadEventListener {
		public void onLoaded();
	}
}
