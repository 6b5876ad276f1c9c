/*
 * Collects an ID card number, two further card numbers and two images, one of the ID card front
 * and one of a certificate. Once every check in buildRequestModel passes, it opens the audit
 * material screen with a CLCertificateRequestModel under "certificate_data". Tapping an image area
 * sets pictureIndex (0 for the ID front, 1 for the certificate) before any picker opens. Every
 * later callback uses that index to pick which path field and which image and prompt pair to
 * update: the preview result, the camera or album menu choice, and onActivityResult. Pause and
 * destroy cancel any pending CertificateUploadTask, and destroy also unregisters this activity
 * from PictureSelector.
 */
package com.pritanex.activities.audit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.base.CLEditText;
import com.pritanex.base.dialog.ActionSheetDialog;
import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.network.netdata.audit.CLCertificateRequestModel;
import com.pritanex.utils.AppUtil;
import com.pritanex.utils.IdCardValidator;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.CLActivityNames;
import com.pritanex.windows.ActivityStack;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;

import java.util.ArrayList;
import java.util.List;

public class CLCertificateActivity extends CLBaseActivity implements
		CLEditText.FocusAcquisitionListener,
		ActionSheetDialog.Builder.ActionSheetListener,
		PictureSelector.OnPictureSelectionListener {

	private CLEditText identityCardEdit = null;
	private CLEditText guideCardEdit = null;
	private CLEditText guideTitleEdit = null;

	// 提示语
	private TextView promptText = null;
	// 提示语2
	private TextView promptTextSecond = null;

	// 图片
	private CLGlideImageView identityPicture = null;
	private CLGlideImageView guidePicture = null;

	// 身份证正面图片
	private String cardFrontImgPath = null;
	// 工作室证书
	private String photoImgPath = null;

	// 选择类型
	private ArrayList<String> options = null;
	// 拍照与系统相册请求码
	private final int pictureRequestCode = 100;
	/**
	 * The two request codes let onActivityResult tell a camera result from an album result.
	 */
	private final int albumRequestCode = 200;
	// 图片索引
	private int pictureIndex = 0;
	// 上传线程
	private Thread uploadThread = null;
	// 上传任务
	private CertificateUploadTask uploadTask = null;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {

		if (uploadTask != null)
			uploadTask.setCancelled(true);

		uploadTask = null;

		if (uploadThread != null) {

			try {
				uploadThread.stop();
			} catch (Exception e) {
			}
		}

		// 移除选择监听
		PictureSelector.getInstance().release(this);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// CertificateUploadTask checks its cancelled flag before each step and each message, so
		// once cancelled it posts nothing more to its handler.
		if (uploadTask != null)
			uploadTask.setCancelled(true);

		uploadTask = null;
		super.onPause();
	}

	@Override
	protected void initLayout(String text, Boolean isShow, int layId,
			int titleLayId) {
		// The window feature must be requested before setContentView. Unlike the other screens,
		// this one skips super.initLayout and fills the inherited contentView, title and
		// return-button fields itself.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.certificate_activity, null, false);

		setContentView(contentView);

		titleLayout = findViewById(R.id.id_TitleFrameLayout);
		titleTextView = (TextView) findViewById(R.id.id_TitleTextView);
		titleTextView.setText(R.string.certification_information);

		returnButton = (ImageButton) findViewById(R.id.title_return_btn);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(this);

		// 输入区域
		// 身份证号
		identityCardEdit = (CLEditText) findViewById(R.id.id_certificate_activity_identity_card_num);
		identityCardEdit.setEditTextMaxLength(18);
		// Only the ID number field gets this listener, so onFocusChange checks only that field.
		identityCardEdit.setOnFocusAcquisitionListener(this);
		// 工作证号
		guideCardEdit = (CLEditText) findViewById(R.id.id_certificate_activity_guide_card_num);
		guideCardEdit.setEditTextMaxLength(20);
		// 工作室证书
		guideTitleEdit = (CLEditText) findViewById(R.id.id_certificate_activity_guide_title_num);
		guideTitleEdit.setEditTextMaxLength(20);
		// 身份证正面图片区域
		LinearLayout identityPictureLayout = (LinearLayout) findViewById(R.id.id_certificate_activity_identity_picture_layout);
		identityPictureLayout.setOnClickListener(this);
		// 工作证图片区域
		LinearLayout guidePictureLayout = (LinearLayout) findViewById(R.id.id_certificate_activity_guide_picture_layout);
		guidePictureLayout.setOnClickListener(this);
		// 提示信息
		promptText = (TextView) findViewById(R.id.id_certificate_activity_prompt);
		// 提示语2
		promptTextSecond = (TextView) findViewById(R.id.id_certificate_activity_prompt2);

		// 图片
		identityPicture = (CLGlideImageView) findViewById(R.id.id_certificate_activity_identity_picture);
		guidePicture = (CLGlideImageView) findViewById(R.id.id_certificate_activity_guide_picture);
		// Both images start hidden, with their prompt texts showing; showPicture swaps each pair
		// once a path is set.
		identityPicture.setVisibility(View.GONE);
		guidePicture.setVisibility(View.GONE);

		// 下一步
		TextView stateButton = (TextView) findViewById(R.id.id_certificate_title_state_button);
		stateButton.setOnClickListener(this);

	}

	/**
	 * 选择图片
	 * 
	 * @param index
	 * @param path
	 */
	private void choosePicture(int index, String path) {

		// Set before anything else, because the preview, menu and activity-result callbacks all
		// read it to find the target slot.
		pictureIndex = index;
		if (TextUtils.isEmpty(path) == false) {
			ArrayList<String> images = new ArrayList<String>();

			if (TextUtils.isEmpty(path) == false) {
				images.add(path);
			}

			// When a path already exists, it is previewed instead of offering a new pick. The list
			// returned by the preview reaches setOnPictureSelectionCallBack.
			PictureSelector.getInstance().preview(this, images, this, 0);
		} else {

			// 创建选择菜单
			if (options == null) {
				options = new ArrayList<String>();
				options.add(getString(R.string.person_paizhao));
				options.add(getString(R.string.get_call));
			}

			ActionSheetDialog.Builder dialog = new ActionSheetDialog.Builder(this);
			dialog.setListener(this);
			dialog.setItems(options, true);
			dialog.create().show();
		}

	}

	/**
	 * 显示图片
	 * 
	 * @param view
	 * @param sub
	 * @param path
	 */
	private void showPicture(CLGlideImageView view, View sub, String path) {

		// A null or empty path hides the image and shows the prompt view `sub`. Otherwise the load
		// state is reset before the new source is set.
		if (!TextUtils.isEmpty(path)) {
			view.resetLoadState();
			view.setBitmapSource(path);
			view.setVisibility(View.VISIBLE);
			sub.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.GONE);
			sub.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 创建请求信息模型
	 * 
	 * @return
	 */
	private CLCertificateRequestModel buildRequestModel() {
		// Returns null after a toast at the first failed check. The order is: a valid ID number,
		// an ID front image, a guide number, a certificate image, then a title number.
		CLCertificateRequestModel model = null;
		// 身份证号码
		String cardNo = identityCardEdit.getEditableText().toString().trim();
		if (new IdCardValidator().isValid(cardNo) == false) {
			ToastUtil.showToast(R.string.marked_words207);
			return model;
		}
		if (TextUtils.isEmpty(cardFrontImgPath)) {
			ToastUtil.showToast(R.string.marked_words198);
			return model;
		}
		// 导游卡号
		String guideNo = guideCardEdit.getEditableText().toString().trim();
		if (TextUtils.isEmpty(guideNo)) {
			ToastUtil.showToast(R.string.marked_words197);
			return model;
		}
		if (TextUtils.isEmpty(photoImgPath)) {
			ToastUtil.showToast(R.string.marked_words198);
			return model;
		}
		String guideQuaNo = guideTitleEdit.getEditableText().toString().trim();
		if (TextUtils.isEmpty(guideQuaNo)) {
			ToastUtil.showToast(R.string.marked_words197);
			return model;
		}
		if (TextUtils.isEmpty(photoImgPath)) {
			ToastUtil.showToast(R.string.marked_words198);
			return model;
		}

		model = new CLCertificateRequestModel();
		model.setCardNo(identityCardEdit.getEditableText().toString().trim());
		model.setGuideNo(guideCardEdit.getEditableText().toString().trim());
		model.setCardFrontImg(cardFrontImgPath);
		model.setPhotoImg(photoImgPath);
		model.setGuideQuaNo(guideTitleEdit.getEditableText().toString().trim());
		return model;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		CLCertificateRequestModel model = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.id_certificate_activity_identity_picture_layout:
			// 身份证正面图片
			choosePicture(0, cardFrontImgPath);
			break;
		case R.id.id_certificate_activity_guide_picture_layout:
			// 上传证书图片
			choosePicture(1, photoImgPath);
			break;
		case R.id.id_certificate_title_state_button:

			// A null model means a toast has already been shown, so nothing is started.
			model = buildRequestModel();

			if (model != null) {
				bundle = new Bundle();
				bundle.putSerializable("certificate_data", model);
				ActivityStack.startActivity(
						CLActivityNames.AUDIT_MATERIAL_ACTIVITY, bundle);
			}
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Checks only when the ID field loses focus, and only shows a warning. The same check runs
		// again in buildRequestModel on submit.
		if (!hasFocus && v.equals(identityCardEdit)) {
			IdCardValidator validator = new IdCardValidator();

			if (validator.isValid(identityCardEdit.getEditableText()
					.toString().trim()) == false) {
				ToastUtil.showToast(R.string.marked_words207);
			}

		}
	}

	@Override
	public void onItemSelected(String text) {

		String path;
		// Text matching neither menu string does nothing.
		if (text.equals(getString(R.string.person_paizhao))) {

			// The camera target path is stored here, before the photo is taken. The
			// pictureRequestCode branch of onActivityResult displays it, or drops it when cancelled.
			path = ActivityStack.takePhoto(pictureRequestCode);

			if (pictureIndex == 0) {
				cardFrontImgPath = path;
			} else if (pictureIndex == 1) {
				photoImgPath = path;
			}

		} else if (text.equals(getString(R.string.get_call))) {

			// onActivityResult handles albumRequestCode by reading the returned Uri.
			PictureSelector.getInstance().openAlbum(albumRequestCode);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera leaves no photo, so its slot's stored path is dropped.
		if (resultCode != RESULT_OK && requestCode == pictureRequestCode) {
			if (pictureIndex == 0) {
				cardFrontImgPath = null;
			} else if (pictureIndex == 1) {
				photoImgPath = null;
			}
		}
		// Only OK results are shown. A failing showPicture or path lookup is caught and reported
		// with the marked_words212 toast.
		if (resultCode == RESULT_OK) {

			if (requestCode == pictureRequestCode) {
				try {
					if (pictureIndex == 0) {
						// 加载身份证图片
						showPicture(identityPicture, promptText,
								cardFrontImgPath);
					} else if (pictureIndex == 1) {
						// 加载证书
						showPicture(guidePicture, promptTextSecond,
								photoImgPath);
					}
				} catch (Exception e) {
					ToastUtil.showToast(R.string.marked_words212);
					e.printStackTrace();
				}
			}

			else if (requestCode == albumRequestCode) {

				Uri uri;
				try {
					// A null data Intent throws here and lands in the catch below. A null Uri
					// leaves the slot unchanged and shows no toast.
					uri = data.getData();
					if (uri != null) {
						String path = AppUtil.getPathFromUri(uri);
						if (pictureIndex == 0) {
							// 加载身份证图片
							cardFrontImgPath = path;
							showPicture(identityPicture, promptText,
									cardFrontImgPath);
						} else if (pictureIndex == 1) {
							// 加载证书
							photoImgPath = path;
							showPicture(guidePicture, promptTextSecond,
									photoImgPath);
						}
					}
				} catch (Exception e) {
					ToastUtil.showToast(R.string.marked_words212);
					e.printStackTrace();
				}

			}
		}
		// The base class receives every result, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setOnPictureSelectionCallBack(List<String> images) {
		String path = "";

		// An empty list sets the slot to "". showPicture then hides the image, and
		// buildRequestModel rejects that slot until a new image is chosen.
		if (images.size() > 0) {
			path = images.get(0);
		}

		if (pictureIndex == 0) {
			cardFrontImgPath = path;
			showPicture(identityPicture, promptText,
					cardFrontImgPath);
		} else if (pictureIndex == 1) {
			photoImgPath = path;
			showPicture(guidePicture, promptTextSecond,
					photoImgPath);
		}

	}

}
