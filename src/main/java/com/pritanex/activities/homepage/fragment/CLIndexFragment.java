/*
 * Shows the signed-in user's profile summary (avatar, cover image, phone, certificate number,
 * income, rating stars and a license-status label) and sends taps on its tiles to other screens.
 * refreshUserInfo fills these views from UserSessionManager when the page becomes visible or when
 * a login-success event arrives on the bus. Tapping the cover opens a camera/album sheet. A local
 * photo path is previewed at once, uploaded, and its URL is sent to the server. skipRefresh stops
 * the next refresh from replacing that preview. The update request carries a CLBigImgEvent, and
 * the handler for that event type stores the guide entity from the reply as the session user.
 */
package com.pritanex.activities.homepage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.account.login.UserSessionManager;
import com.pritanex.account.login.event.CLUserLoginSuccessEvent;
import com.pritanex.activities.homepage.fragment.event.CLBigImgEvent;
import com.pritanex.base.dialog.ActionSheetDialog;
import com.pritanex.base.imageview.CLGlideHeadImageView;
import com.pritanex.base.imageview.CLGlideImageView;
import com.pritanex.baseclass.CLBaseFragment;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.BusManager;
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

import java.util.ArrayList;
import java.util.List;

public class CLIndexFragment extends CLBaseFragment implements View.OnClickListener,ActionSheetDialog.Builder.ActionSheetListener,
		BaseEventProvider {
	private CLGlideHeadImageView headImageView = null;
	private CLGlideImageView     backImageView = null;
	private TextView phoneText = null;
	private TextView  guideNoText = null;
	private TextView incomeText = null;
	private List<ImageView> starViews = null;
	/**
	 * One-shot flag. It is set when a new cover photo is previewed, so the next refreshUserInfo
	 * call is skipped instead of reloading the older backImg URL. That skipped call clears it
	 * again.
	 */
	private boolean skipRefresh = false;
	/**
	 * Built on the first showPhotoMenu call and reused afterwards. onItemSelected compares the
	 * tapped title against these same strings.
	 */
	private ArrayList<String> menuItems = null;
	/**
	 * Request codes passed to the camera and album launchers, so that their results can be told
	 * apart.
	 */
	private final int requestCamera = 100;
	private final int requestPicker = 200;
	/**
	 * Local path of the last photo taken or handed in. When it is empty, applyPendingPhoto does
	 * nothing.
	 */
	private String photoPath = "";
	private TextView remindText = null;
	private TextView housekeeperText = null;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.index_fragment, null, false);
		headImageView = (CLGlideHeadImageView) root.findViewById(R.id.id_index_fragment_headimageview);
		headImageView.setOnClickListener(this);
		backImageView = (CLGlideImageView) root.findViewById(R.id.id_index_fragment_imageview);
		backImageView.setOnClickListener(this);
		phoneText = (TextView) root.findViewById(R.id.id_index_fragment_phone_text);
		remindText = (TextView) root.findViewById(R.id.id_index_fragment_remind_textview);
		// The badge stays hidden until setRemindCount supplies a value.
		remindText.setVisibility(View.INVISIBLE);
		TextView myLabelText = (TextView) root.findViewById(R.id.id_index_fragment_my_label);
		myLabelText.setOnClickListener(this);
		((TextView) root.findViewById(R.id.id_index_fragment_add_label)).setOnClickListener(this);
		guideNoText = (TextView) root.findViewById(R.id.id_index_fragment_paper_text);
		incomeText = (TextView) root.findViewById(R.id.id_index_fragment_income_text);
		LinearLayout  starLayout = (LinearLayout) root.findViewById(R.id.id_index_fragment_star_layout);
		// Each child of the star layout is collected in layout order, so index i is the i-th star
		// from the start.
		starViews = new ArrayList<ImageView>();
		int childCount = starLayout.getChildCount();
		for(int i = 0; i < childCount;i++){
			starViews.add((ImageView) starLayout.getChildAt(i));
		}
		LinearLayout orderLayout = (LinearLayout) root.findViewById(R.id.id_index_fragment_order_layout);
		orderLayout.setOnClickListener(this);
		LinearLayout companyLayout = (LinearLayout) root.findViewById(R.id.id_index_fragment_homepage_layout);
		companyLayout.setOnClickListener(this);
		LinearLayout spaceLayout = (LinearLayout) root.findViewById(R.id.id_index_fragment_space_layout);
		spaceLayout.setOnClickListener(this);
		LinearLayout billLayout = (LinearLayout) root.findViewById(R.id.id_index_fragment_bill_layout);
		billLayout.setOnClickListener(this);
		LinearLayout discussLayout = (LinearLayout) root.findViewById(R.id.id_index_fragment_discuss_layout);
		discussLayout.setOnClickListener(this);
		LinearLayout lineLayout = (LinearLayout) root.findViewById(R.id.id_index_fragment_lined_layout);
		lineLayout.setOnClickListener(this);
		ImageView questionImageView = (ImageView) root.findViewById(R.id.id_index_fragment_problem);
		questionImageView.setOnClickListener(this);
		ImageView operatingImagView  =  (ImageView) root.findViewById(R.id.id_index_fragment_interca);
		operatingImagView.setOnClickListener(this);
		housekeeperText = (TextView) root.findViewById(R.id.id_index_fragment_housekeeper);
		housekeeperText.setOnClickListener(this);
		// Registration lets the two @Subscribe handlers below receive bus events.
		BusManager.register(this);
		return root;
	}
	
	/**
	 * Fills every profile view from the session user unless a pending photo preview asked for this
	 * one call to be skipped. With no user, only the images and the phone text are cleared; the
	 * other views keep what they last showed.
	 */
	private void refreshUserInfo(){
		if(this.skipRefresh == true){
			this.skipRefresh = false;
		}else{
			CLUserEntity userEntity = UserSessionManager.getInstance().getUser();
			headImageView.resetLoadState();
			backImageView.resetLoadState();
			if(userEntity != null){
				headImageView.setBitmapSource(String.valueOf(userEntity.getUrl()));
				backImageView.setBitmapSource(String.valueOf(userEntity.getBackImg()));
				phoneText.setText(String.valueOf(userEntity.getPhone()));
				String paperNum = "";
				if(!TextUtils.isEmpty(userEntity.getGuideNo())){
					// The label sits on the first line and the number, or the not-certified text,
					// sits in grey on the second. Html.fromHtml turns the markup into a styled
					// span.
					paperNum = getString(R.string.documents_num) + "<br/><font color='#666666'>" + userEntity.getGuideNo() +"</font>";
				}else{
					paperNum = getString(R.string.documents_num) + "<br/><font color='#666666'>" + this.getString(R.string.not_certified) +"</font>";
				}
				Spanned paperNumHtml = Html.fromHtml(paperNum);
				guideNoText.setText(paperNumHtml);
				String incomeString = getString(R.string.income_amount) + "<br/><font color='#666666'>" +"￥"+ userEntity.getCoin() +"</font>";
				Spanned incomeHtml = Html.fromHtml(incomeString);
				incomeText.setText(incomeHtml);
                // The label follows the license status: 0 and 1 each have their own text, and 2 or
                // any other value share a third text.
                switch (userEntity.getLicenSta()) {
                    case 0:
                        housekeeperText.setText(getString(R.string.marked_words215));
						break;
					case 1:
						housekeeperText.setText(getString(R.string.passport));
						break;
                    case 2:
					default:
						housekeeperText.setText(getString(R.string.marked_words281));
                }
				// The rating is split at its first dot into whole and fractional digits. For
				// "3.5", three stars get the full icon and the fourth gets the half icon. For
				// "4.0", four stars are full and none is half. A value with no dot leaves the
				// stars unchanged.
				String sysNum = String.valueOf(userEntity.getSysNum());

				String[] parts = sysNum.split("\\.", 2);
				if(parts.length >= 2){
					int count = NumberUtils.parseInt(parts[0]);
					int half = NumberUtils.parseInt(parts[1]);
					// Every star is first reset to the empty icon, so stars from a previous,
					// higher rating do not remain.
					for (int i = 0; i < starViews.size(); i++) {
						starViews.get(i).setImageResource(R.drawable.evaluate_icon_6);
					}
					// i stays in scope after the loop, so the half star lands directly after the
					// last full one.
					int i = 0;
					for(;i < count; i++){
						starViews.get(i).setImageResource(R.drawable.evaluate_icon_4);
					}

					// A half star is drawn only when fewer than five full stars were drawn. For
					// "5.5", five full stars appear and no half star.
					if(half > 0 && i < 5){
						starViews.get(i).setImageResource(R.drawable.evaluate_icon_5);
					}

				}
			}else{
				headImageView.setBitmapSource(null);
				backImageView.setBitmapSource(null);
				phoneText.setText("");
			}
		}
	}

	/**
	 * Shows the pending-order badge with counts above 99 capped. For example, 150 shows "99+" and
	 * 0 shows "0". The badge becomes visible even for zero.
	 */
	public void setRemindCount(int count){
		String value;
		if(count > 99) value = "99+";
		else value = String.valueOf(count);
		remindText.setText(value);
		remindText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setFragmentVisible(Boolean visible){
		super.setFragmentVisible(visible);
		// Refreshing only when the views exist and the page is showing keeps hidden or
		// not-yet-built pages from being filled.
		if(isPrepared() && isFragmentVisible()){
			refreshUserInfo();
		}
	}
	
	/**
	 * Opens an action sheet with two choices, take a photo or pick from the album. This fragment
	 * is the sheet's listener.
	 */
	private void showPhotoMenu(){
		if(this.menuItems == null){
			this.menuItems = new ArrayList<String>();
			this.menuItems.add(this.getString(R.string.person_paizhao));
			this.menuItems.add(this.getString(R.string.get_call));
		}
		ActionSheetDialog.Builder dlg = new ActionSheetDialog.Builder(this.getActivity());
		dlg.setListener(this);
		dlg.setItems(this.menuItems, true);
		dlg.create().show();
	}
	
	@Override
	public void onItemSelected(String itemTitle){
		// The choice is found by comparing the title string, so these titles must match the menu
		// built in showPhotoMenu.
		if(itemTitle.equals(this.getString(R.string.person_paizhao))){
			// Only the path is stored here. Preview and upload wait until applyPendingPhoto is
			// called.
			this.photoPath = ActivityStack.takePhoto(requestCamera);
		}else if(itemTitle.equals(this.getString(R.string.get_call))){
			PictureSelector.getInstance().openAlbum(requestPicker);
		}
	}

	public void applyPendingPhoto() {
		if(TextUtils.isEmpty(this.photoPath)){
			return;
		}

		// skipRefresh is set before the preview, so that a visibility refresh right after the
		// photo screen closes does not reload the older cover URL.
		this.skipRefresh = true;
		this.backImageView.resetLoadState();
		backImageView.setBitmapSource(this.photoPath);
		uploadBackImage(this.photoPath);
	}
	
	private void uploadBackImage(String filePath){
		// Uploads the file and reacts to the result. On success, the first returned URL is saved
		// to the server. On failure, only a toast is shown, and the local preview stays.
		OssUploader.uploadImage(filePath,70,0,new CLPutObjectSamples.UploadCallback(){
			@Override
			public void onSuccess(List<String> urlList) {
				// A null or empty URL list is dropped without any toast.
				if(urlList == null || urlList.size() <= 0){
					return;
				}
				GuideLog.logInfo(String.valueOf(urlList.get(0)));
				String resUrl = urlList.get(0);
				saveBackImage(resUrl);
				// The in-memory user is updated at once, so that later refreshes show the new
				// cover even before the server reply arrives.
				CLUserEntity user = UserSessionManager.getInstance().getUser();
				if(user != null){
					user.setBackImg(resUrl);
				}
				ToastUtil.showToast(R.string.upload_suss);
			}

			@Override
			public void onFailure() {
				ToastUtil.showToast(R.string.marked_words128);
			}

			@Override
			public void onProgress(long currentSize, long totalSize) {

			}
		});
	}
	
	/**
	 * Sends only the new cover URL as an encrypted profile update. The callback is given a fresh
	 * CLBigImgEvent from getBaseEvent, which is the event type that returnDataHandle subscribes
	 * to.
	 */
	private void saveBackImage(String resUrl){
		CLModifyUserDataRequestModel requestData = new CLModifyUserDataRequestModel();
		requestData.setBackImg(resUrl);
		ResponseCallback callback = ResponseCallback.create(this, true, CLLoginRespons.class,this.getBaseEvent());
		RequestSender.getInstance().send(ApiRequest.withEncryption(GuideUrls.updateGuideInfosUrl(), requestData), callback);
	}
	
	@Subscribe
	public void returnDataHandle(CLBigImgEvent bigImageEvent){
		// The target is cast to CLLoginRespons, and its guide entity replaces the session user. A
		// null target leaves the session unchanged.
		Object target = bigImageEvent.getTarget();
		if(target != null){
			CLLoginRespons loginRespons = (CLLoginRespons) target;
			CLUserEntity userEntity = loginRespons.getGuideInfoEnt();
			UserSessionManager.getInstance().setUser(userEntity);
		}
	}
	@Subscribe
	public void loginSuccessHandle(CLUserLoginSuccessEvent event){
		// A page already taken down keeps no views to fill.
		if(isPrepared() && isAdded()){
			refreshUserInfo();
		}
	}
	@Override
	public void onClick(View v) {
		// Avatar, labels, help and settings open directly. The order, homepage, space, bill,
		// review and schedule tiles first pass through the license check.
		switch(v.getId()){
		case R.id.id_index_fragment_headimageview:
			ActivityStack.startActivity(CLActivityNames.PERSONAL_DATA_ACTIVITY);
			break;
			case R.id.id_index_fragment_imageview:
				this.showPhotoMenu();
				break;
		case R.id.id_index_fragment_my_label:
			ActivityStack.startActivity(CLActivityNames.MY_LABEL_ACTIVTIY);
			break;
			case R.id.id_index_fragment_add_label:
				ActivityStack.startActivity(CLActivityNames.ADDLABELACTIVTIY);
				break;
			case R.id.id_index_fragment_housekeeper:
				// The routing mirrors the label: status 0 or 1 opens the guide card, and status 2
				// or unknown (no user gives 3) opens the wizard.
				switch (UserSessionManager.getInstance().getLicenseState()){
					case 0:
                    case 1:
						ActivityStack.startActivity(CLActivityNames.GUIDE_CARD_ACTIVITY);
						break;
					case 2:
					default:
						ActivityStack.startActivity(CLActivityNames.WIZARD_ACTIVITY);

				}
				break;
			case R.id.id_index_fragment_order_layout:
				// When the check reports an invalid license it returns true, and the tap stops
				// here without opening the page.
				if(UserSessionManager.getInstance().showLicenseTipIfInvalid()){
					return;
				}
				// The badge is hidden only once the gate has passed and the orders page is
				// actually opening.
				remindText.setVisibility(View.GONE);
				ActivityStack.startActivity(CLActivityNames.ORDERS_ACTIVITY);
				break;
			case R.id.id_index_fragment_homepage_layout:
				if(UserSessionManager.getInstance().showLicenseTipIfInvalid()){
					return;
				}
				ActivityStack.startActivity(CLActivityNames.HOMEPAGE_NEWS_ACTIVITY);
				break;
			case R.id.id_index_fragment_space_layout:
				if(UserSessionManager.getInstance().showLicenseTipIfInvalid()){
					return;
				}
				ActivityStack.startActivity(CLActivityNames.SPACE_ACTIVITY);
				break;
			case R.id.id_index_fragment_bill_layout:
				if(UserSessionManager.getInstance().showLicenseTipIfInvalid()){
					return;
				}
				ActivityStack.startActivity(CLActivityNames.BILLING_DETAILS_ACTIVITY);
				break;
			case R.id.id_index_fragment_discuss_layout:
				if(UserSessionManager.getInstance().showLicenseTipIfInvalid()){
					return;
				}
				ActivityStack.startActivity(CLActivityNames.EVALUATE_ACTIVITY);
				break;
			case R.id.id_index_fragment_lined_layout:
				if(UserSessionManager.getInstance().showLicenseTipIfInvalid()){
					return;
				}
				ActivityStack.startActivity(CLActivityNames.DATESELECTIONACTIVITY);
				break;
			case R.id.id_index_fragment_problem:
				ActivityStack.startActivity(CLActivityNames.GUIDELINES_ACTIVITY);
				break;
			case R.id.id_index_fragment_interca:
				ActivityStack.startActivity(CLActivityNames.SETTING_ACTIVITY);
				break;
		}
	}

	/**
	 * Unlike applyPendingPhoto, this method first replaces photoPath with the given value. A null
	 * or empty path is stored and nothing else happens. Otherwise it previews and uploads the same
	 * way.
	 */
	public void setPendingPhoto(String photoPath) {
		this.photoPath = photoPath;
		if(this.photoPath == null || this.photoPath.length() <= 0){
			return;
		}
		this.skipRefresh = true;
		this.backImageView.resetLoadState();
		backImageView.setBitmapSource(this.photoPath);
		uploadBackImage(this.photoPath);
	}

	@Override
	public CLBaseEvent getBaseEvent() {
		return new CLBigImgEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String action) {
		return null;
	}
}
