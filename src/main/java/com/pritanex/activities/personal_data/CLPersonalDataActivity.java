/*
 * Shows the logged-in user's profile from UserSessionManager and lets four rows be changed: head
 * image, years of work, language skills and signature. Each change is sent at once by
 * saveUserField as a one-field encrypted update request, whose callback carries a
 * CLPersonPhotoEvent; returnDataHandle receives that event and stores the returned user back into
 * the session. The head image goes from chooser to camera or album, then to a 120x120 crop, then
 * to OSS upload, with the file path kept in imagePath between those onActivityResult steps.
 * Language skills and signature are edited in child screens whose results come back in bundles
 * keyed "language_skills" and "autograph".
 */
package com.pritanex.activities.personal_data;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.personal_data.event.CLPersonPhotoEvent;
import com.pritanex.base.dialog.ActionSheetDialog;
import com.pritanex.base.imageview.CLGlideHeadImageView;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.login.CLLoginRespons;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.network.netdata.personal_data.CLModifyUserDataRequestModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.network.upload.oss.CLPutObjectSamples;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 我的资料
 */
public class CLPersonalDataActivity extends CLBaseActivity implements ActionSheetDialog.Builder.ActionSheetListener, BaseEventProvider
{

	/**
	 * Row views filled by showUserData; only the head, work-year, speech and specialty rows get
	 * click listeners.
	 */
	private CLGlideHeadImageView headImageView = null;//头像
	private TextView nameView = null;             //姓名
	private TextView sexView = null;              //性别
	private TextView ageView = null;              //年龄
	private TextView regionView = null;           //所在地区
	private TextView workYearView = null;         //从业年限
	private TextView speechView = null;           //语言技能
	private TextView cardNumView = null;          //导游证号
	private TextView levelNumView = null;         //等级证号
	private TextView languagesView = null;        //会说的语言
	private TextView companyView = null;          //所在公司
	private TextView specialtyView = null;        //个性签名
	/**
	 * Text shown for empty fields, loaded from marked_words188 in initLayout; onClick strips it
	 * out again before passing a row's text to an editor screen.
	 */
	private String placeholderText = null;        // 空文本
	private OptionsPickerView yearPicker = null;
	private OptionsPickerView unusedPicker = null;
	private ArrayList<String> yearItems = null;

	@Override
	protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId)
	{
		// The passed title and layout are replaced by this screen's own; only titleLayoutId is
		// forwarded as given.
		super.initLayout(getString(R.string.person_data), true, R.layout.personal_data_activity, titleLayoutId);

		headImageView = (CLGlideHeadImageView) findViewById(R.id.id_personal_data_activity_headimageview);
		nameView = (TextView) findViewById(R.id.id_personal_data_activity_full_name);
		sexView = (TextView) findViewById(R.id.id_personal_data_activity_person_sex);
		ageView = (TextView) findViewById(R.id.id_personal_data_activity_aging);
		regionView = (TextView) findViewById(R.id.id_personal_data_activity_region);
		workYearView = (TextView) findViewById(R.id.id_personal_data_activity_age_limit);
		speechView = (TextView) findViewById(R.id.id_personal_data_activity_speech);
		cardNumView = (TextView) findViewById(R.id.id_personal_data_activity_card_num);
		levelNumView = (TextView) findViewById(R.id.id_personal_data_activity_level_num);
		languagesView = (TextView) findViewById(R.id.id_personal_data_activity_languages);
		companyView = (TextView) findViewById(R.id.id_personal_data_activity_company);
		specialtyView = (TextView) findViewById(R.id.id_personal_data_activity_specialty);

		((LinearLayout) findViewById(R.id.id_personal_data_activity_age_limit_layout)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.id_personal_data_activity_speech_layout)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.id_personal_data_activity_specialty_layout)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.id_personal_data_activity_head_layout)).setOnClickListener(this);

		placeholderText = getString(R.string.marked_words188);
		// Runs after placeholderText is set, since showUserData and valueOrDefault fall back to
		// it.
		showUserData();
	}

	 /**
	  * Builds a fresh request model holding only the field chosen by code: 0 head URL, 1 work
	  * years parsed to int, 2 tongue, 3 school, 4 education, 5 specialty, 6 signature; an unknown
	  * code sends the model with nothing set. Example: saveUserField("5", 1) sets workYear to 5.
	  */
	 private void saveUserField(Object value,int code){
		CLModifyUserDataRequestModel request = new CLModifyUserDataRequestModel();
		switch (code) {
		case 0:
		    request.setUrl(""+value);
			break;
		case 1:
			request.setWorkYear(NumberUtils.parseInt(""+value));
			break;
		case 2:
			request.setTongue(""+value);
			break;
		case 3:
			request.setSchool(""+value);
			break;
		case 4:
			request.setEducation(""+value);
			break;
		case 5:
			request.setSpecialty(""+value);
			break;
		case 6:
			request.setSignature(""+value);
			break;
		default:
			break;
		}
		// The CLPersonPhotoEvent from getBaseEvent is handed to the callback together with the
		// CLLoginRespons type; returnDataHandle subscribes to that event type to refresh the
		// session user.
		ResponseCallback res = ResponseCallback.create(this, false, CLLoginRespons.class, getBaseEvent());
		RequestSender.getInstance().send(ApiRequest.withEncryption(GuideUrls.updateGuideInfosUrl(), request), res);
	}

	private String valueOrDefault(String text)
	{
		// Returns the placeholder for null or empty text, otherwise the text unchanged.
		return TextUtils.isEmpty(text) ? placeholderText : text;
	}

	private void showUserData()
	{
		CLUserEntity user = UserSessionManager.getInstance().getUser();
		// With no session user nothing is filled, so the views keep their layout defaults.
		if (user != null)
		{
			// resetLoadState comes before setBitmapSource here and at every other place the head
			// image is replaced.
			headImageView.resetLoadState();
			headImageView.setBitmapSource( user.getUrl());
			nameView.setText(user.getName() + "");
			sexView.setText(user.getSex() + "");
			ageView.setText(user.getAge() + "");
			regionView.setText(user.getProName() + "");

			int year = user.getWorkYear();
			// Zero or negative years show the placeholder; otherwise the number gets the picker's
			// year suffix, e.g. 3 becomes 3 followed by R.string.pickerview_year.
			if (year <= 0)
			{
				workYearView.setText(placeholderText + "");
			}
			else
			{
				workYearView.setText(year + "" + getString(R.string.pickerview_year));
			}
			speechView.setText(valueOrDefault(user.getTongue() + ""));
			cardNumView.setText(valueOrDefault(user.getGuideNo() + ""));
			levelNumView.setText(valueOrDefault(user.getGuideLev() + ""));
			languagesView.setText(valueOrDefault(user.getLanguage() + ""));
			companyView.setText(valueOrDefault(user.getWorkUnits() + ""));
			specialtyView.setText(valueOrDefault(user.getSignature() + ""));
		}
	}

	// 上传头像
	private void uploadHeadImage(final String imagePath){
		// Passes the cropped file path with 70 and 0 to OssUploader.uploadImage; failure only
		// shows a toast, and no update request is sent.
		OssUploader.uploadImage(imagePath, 70, 0,new CLPutObjectSamples.UploadCallback() {
			@Override
			public void onFailure() {
				ToastUtil.showToast(R.string.marked_words128);
			}

			@Override
			public void onProgress(long progress, long max) {
				
			}

			@Override
			public void onSuccess(List<String> urls) {
				// A null or empty URL list ends quietly; otherwise the first URL is saved as the
				// head image with code 0 and a success toast follows.
				if( urls == null|| urls.size()<=0){
					return;
				}
				GuideLog.logInfo(urls.get(0)+"");
				String url = urls.get(0);
				saveUserField(url,0);
				ToastUtil.showToast(R.string.upload_suss);
			}
		});
	}

	/**
	 * Shared across onActivityResult calls: holds the camera output path, then the crop output
	 * path that the crop result uploads; set to null when a step throws.
	 */
	private String imagePath = null;

	// 照片选择
	private final int cameraRequestCode = 100;
	private final int galleryRequestCode = 200;
	private ArrayList<String> photoOptions = null;
	private void showPhotoChooser()
	{
		// The two option labels are built once and reused; onItemSelected matches the chosen label
		// against the same string resources.
		if (photoOptions == null)
		{
			photoOptions = new ArrayList<>();
			photoOptions.add(getString(R.string.person_paizhao));// "拍照"
			photoOptions.add(getString(R.string.get_call));// "从手机相册获取"
		}
		ActionSheetDialog.Builder actionSheetDialog = new ActionSheetDialog.Builder(this);
		actionSheetDialog.setListener(this);
		actionSheetDialog.setItems(photoOptions, true);
		actionSheetDialog.create().show();
	}

	private final int maxYear = 100;
	private ArrayList<String> cachedList = null;

	private void showYearPicker()
	{
		// Year choices "1" to "100" are built once, so picker index i maps to i+1 years.
		if (yearItems == null)
		{
			yearItems = new ArrayList<>();
			for (int i = 1; i <= maxYear; i++)
			{
				yearItems.add(i + "");
			}
		}
		// The picker and its listener are created on first use and only shown again on later taps.
		if (yearPicker != null)
		{
			yearPicker.show();
		}
		else
		{
			yearPicker = new OptionsPickerView<>(this);
			yearPicker.setTitle(getString(R.string.marked_words208));
			yearPicker.setPicker(yearItems);
			yearPicker.setSelectOptions(0);
			yearPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener()
			{
				@Override
				public void onOptionsSelect(int index1, int index2, int index3)
				{
					// index1 indexes yearItems directly: index 4 gives "5", shown as 5 plus the
					// year suffix and saved with code 1.
					String year = yearItems.get(index1);
					workYearView.setText(year + getString(R.string.pickerview_year));
					saveUserField(year,1);
				}
			});
			yearPicker.show();
		}
	}

	@Override
	public void onItemSelected(String elem)
	{
		if (elem.equals(getString(R.string.person_paizhao)))//"拍照"
		{
			// The path returned by takePhoto is kept in imagePath and read back when the
			// cameraRequestCode result arrives.
			imagePath = ActivityStack.takePhoto(cameraRequestCode);
		}
		else if (elem.equals(getString(R.string.get_call)))//从手机相册获取
		{
			PictureSelector.getInstance().openAlbum(galleryRequestCode);
		}
	}

	private final int cropRequestCode = 300;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// Editor results are checked by bundle key before requestCode, and both of those
			// branches return before super.onActivityResult is reached.
			Bundle bundle = getResultBundle(data);
			if (bundle != null)
			{
				if (bundle.containsKey("autograph"))
				{
					String autograph = bundle.getString("autograph");
					specialtyView.setText(autograph);
					saveUserField(autograph,6);
					return ;

				}
				else if (bundle.containsKey("language_skills"))
				{
					String skills = bundle.getString("language_skills");
					speechView.setText(bundle.getString("language_skills"));
					saveUserField(skills,2);
					return ;
				}
			}
			// If the camera file exists it is sent to a 120x120 crop and imagePath becomes the
			// crop's returned path; if it is missing the method returns without calling super.
			if (requestCode == cameraRequestCode)
			{
				try
				{
					File file = new File(imagePath);
					if (file.exists())
					{
						Uri uri = Uri.fromFile(file);
						imagePath = PictureSelector.getInstance().cropImage(this, uri, 120, 120, cropRequestCode);
						headImageView.resetLoadState();
						headImageView.setBitmapSource( imagePath);
					}
					else
					{
						return;
					}
				}
				catch (Exception e)
				{
					ToastUtil.showToast(R.string.marked_words212);// 头像设置失败
					imagePath = null;
					e.printStackTrace();
				}
			}
			else if(requestCode == galleryRequestCode )
			{
				try
				{
					Uri uri = data.getData();
					if (uri != null)
					{
						imagePath = PictureSelector.getInstance().cropImage(this, uri, 120, 120, cropRequestCode);
					}
				}
				catch (Exception e)
				{
					ToastUtil.showToast(R.string.marked_words212);// 头像设置失败
					imagePath = null;
					e.printStackTrace();
				}
			}
			else if (requestCode == cropRequestCode)
			{
				// 选取文件路径
				try
				{
					// Only a non-empty imagePath from the crop step is shown and uploaded; an
					// empty one returns before super.
					if (!TextUtils.isEmpty(imagePath) )
					{
						headImageView.resetLoadState();
						headImageView.setBitmapSource(imagePath);
						uploadHeadImage(imagePath);
					}
					else
					{
						return;
					}

				}
				catch (Exception e)
				{
					ToastUtil.showToast(R.string.marked_words212);// 头像设置失败
					imagePath = null;
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.id_personal_data_activity_head_layout:// 修改头像
		{
			showPhotoChooser();
		}
		break;
		// 修改从业年限
		case R.id.id_personal_data_activity_age_limit_layout:
		{
			showYearPicker();
		}
		break;

		// 修改语言技能
		case R.id.id_personal_data_activity_speech_layout:
		{
			Bundle bundle = new Bundle();
			// The placeholder is removed so the editor opens blank instead of pre-filled with it;
			// the signature row below does the same.
			bundle.putString("language_skills", speechView.getText().toString().replace(placeholderText, ""));
			ActivityStack.startActivityForResult(CLActivityNames.LANGUAGE_SKILLS_ACTIVITY, bundle);
		}
		break;
		// 修改个性签名
		case R.id.id_personal_data_activity_specialty_layout:
		{
			Bundle bundle = new Bundle();
			bundle.putString("autograph", specialtyView.getText().toString().replace(placeholderText, ""));
			ActivityStack.startActivityForResult(CLActivityNames.AUTOGRAPH_ACTIVTIY, bundle);
		}
		break;
		default:
			break;
		}
	}

	@Override
	public CLBaseEvent getBaseEvent() {
		// Each call returns a new CLPersonPhotoEvent for one request callback.
		return new CLPersonPhotoEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String eventName) {
		return null;
	}

	@Subscribe
	public void returnDataHandle(CLPersonPhotoEvent event){
		// A null target ends without touching the session; otherwise it is cast to CLLoginRespons
		// and its guide info replaces the session user, which showUserData reads on the next
		// initLayout.
		Object target = event.getTarget();
		if( target != null){
			CLLoginRespons loginRespons = (CLLoginRespons) target;
			CLUserEntity user = loginRespons.getGuideInfoEnt();
			UserSessionManager.getInstance().setUser(user);
		}
	}

}
