/*
 * Collects the details for a certification request, uploads them, submits them, and then moves to
 * the processing screen. Tapping a row opens an editor screen, or a picker for the grade, and
 * onActivityResult writes the returned text back into the row. On submit, validateAndFillForm
 * copies the rows into certificateRequest, and startUpload creates a CertificateUploadTask and
 * requests an upload token. When the token arrives as a CLOSSDataEvent, the task runs on its own
 * thread and reports through handler. A finished upload replaces certificateRequest and submits
 * it, and the reply stores the user and opens the processing screen.
 */
package com.pritanex.activities.audit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.activities.audit.event.CLCertificateEvent;
import com.pritanex.base.CLUploadProgressAssembly;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.audit.CLCertificateDataRequestModel;
import com.pritanex.network.netdata.audit.CLCertificateRequestModel;
import com.pritanex.network.netdata.login.CLLoginRespons;
import com.pritanex.network.netdata.oss.CLOSSDataResponseModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.network.upload.oss.CLOSSDataEvent;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.ToastUtil;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class CLAuditMaterialActivity extends CLBaseActivity implements BaseEventProvider {
    /**
     * Built on first use by showGradePicker and then reused.
     */
    private com.bigkoo.pickerview.OptionsPickerView pickerView;
    /**
     * Stays null until a token arrives for the current task. startUpload resets it so that the
     * next token reply can start a thread.
     */
    private Thread uploadThread;
    private TextView fullNameView = null;
    private TextView genderView = null;
    private TextView regionView = null;
    private TextView specialtyView = null;
    private TextView certNumberView = null;
    private TextView gradeView = null;
    private TextView languagesView = null;
    private TextView companyView = null;
    /**
     * Placeholder shown in an unfilled row, which validation and the editors treat as empty. The
     * gender row has its own placeholder in defaultGenderText.
     */
    private String defaultHintText = "";
    private String defaultGenderText = "";
    private ArrayList<String> gradeOptions = null;
    private CLUploadProgressAssembly uploadProgress = null;
    /**
     * Filled from the "certificate_data" extra in onCreate, and later replaced by the model the
     * upload task sends back.
     */
    private CLCertificateRequestModel certificateRequest = null;
    private CertificateUploadTask uploadTask = null;
    /**
     * Runs on the main thread, so the upload thread reaches the views only through messages. what
     * 1 carries the finished model, what 2 carries a progress value and what 3 marks a failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result;
            double progress;
            switch (msg.what) {
                case 1:
                    // The task's model replaces the form's model before submitting, so
                    // submitCertificateData sends what the task returned.
                    CLAuditMaterialActivity.this.certificateRequest = (CLCertificateRequestModel) msg.obj;
                    CLAuditMaterialActivity.this.submitCertificateData();
                    CLAuditMaterialActivity.this.uploadProgress.hide();
                    break;
                case 2:
                    // The progress object is turned into text, parsed and then truncated. For
                    // example, an obj of "42.7" sets the bar to 42.
                    result = msg.obj + "";
                    progress = NumberUtils.parseDouble(result);
                    CLAuditMaterialActivity.this.uploadProgress.setProgress((int) progress);
                    break;
                case 3:
                    CLAuditMaterialActivity.this.uploadProgress.hide();
                    ToastUtil.showToast(R.string.marked_words167);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Any earlier task is marked cancelled before it is dropped, so only the new task, built from
     * the current certificateRequest, is run. Its thread is started later by ossNewestDataHander,
     * when the token reply arrives.
     */
    private void startUpload() {
        if (this.uploadTask != null) {
            this.uploadTask.setCancelled(Boolean.valueOf(true));
        }
        this.uploadTask = null;
        this.uploadThread = null;
        this.uploadTask = new CertificateUploadTask(this.handler, this.certificateRequest);
        requestOssData();
    }

    private void requestOssData() {
        // The reply is posted as the CLOSSDataEvent that getBaseEvent maps to the certification
        // URL, and ossNewestDataHander receives it. The request has no body.
        ResponseCallback callback = ResponseCallback.create(this, Boolean.valueOf(true), CLOSSDataResponseModel.class, getBaseEvent(GuideUrls.certificationUrl()));
        RequestSender.getInstance().send(ApiRequest.withEncryption(GuideUrls.certificationUrl(), null), callback);
    }

    private void showGradePicker() {
        // The three grade labels are loaded once. The picker is also built once and only reshown
        // afterwards, so its listener and its first selection, index 0, are set only the first
        // time.
        if (this.gradeOptions == null) {
            this.gradeOptions = new ArrayList<>();
            this.gradeOptions.add(getString(R.string.grade_1));
            this.gradeOptions.add(getString(R.string.grade_2));
            this.gradeOptions.add(getString(R.string.grade_3));
        }
        if (this.pickerView != null) {
            this.pickerView.show();
            return;
        }
        this.pickerView = new com.bigkoo.pickerview.OptionsPickerView<>(this);
        this.pickerView.setTitle(getString(R.string.marked_words209));
        this.pickerView.setPicker(this.gradeOptions);
        this.pickerView.setSelectOptions(0);
        this.pickerView.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes gradeOptions, so the chosen label is written into the grade row
                // as it is shown.
                String grade = CLAuditMaterialActivity.this.gradeOptions.get(options1);
                CLAuditMaterialActivity.this.gradeView.setText(grade);
            }
        });
        this.pickerView.show();
    }

    /**
     * Returns true when a check fails, after a toast for the first failing row, and false when
     * every row passes. The rows are checked in the order name, gender, specialty, grade, company,
     * languages. A row fails when it is empty after trimming or equal to its placeholder. The
     * model is written only after all six pass, so a failure leaves certificateRequest unchanged.
     * For example, a blank name shows a toast and returns true before the gender row is read.
     */
    private Boolean validateAndFillForm() {
        String fullName = this.fullNameView.getText().toString().trim();
        if (TextUtils.isEmpty(fullName) || fullName.equals(this.defaultHintText)) {
            ToastUtil.showToast(R.string.marked_words190);
            return true;
        }
        String gender = this.genderView.getText().toString().trim();
        if (TextUtils.isEmpty(gender) || gender.equals(this.defaultGenderText)) {
            ToastUtil.showToast(R.string.marked_words200);
            return true;
        }
        String specialty = this.specialtyView.getText().toString().trim();
        if (TextUtils.isEmpty(specialty) || specialty.equals(this.defaultHintText)) {
            ToastUtil.showToast(R.string.marked_words204);
            return true;
        }
        String grade = this.gradeView.getText().toString().trim();
        if (TextUtils.isEmpty(grade) || grade.equals(this.defaultHintText)) {
            ToastUtil.showToast(R.string.marked_words288);
            return true;
        }
        String company = this.companyView.getText().toString().trim();
        if (TextUtils.isEmpty(company) || company.equals(this.defaultHintText)) {
            ToastUtil.showToast(R.string.marked_words286);
            return true;
        }
        String languages = this.languagesView.getText().toString().trim();
        if (TextUtils.isEmpty(languages) || languages.equals(this.defaultHintText)) {
            ToastUtil.showToast(R.string.marked_words287);
            return true;
        }
        this.certificateRequest.setName(fullName);
        this.certificateRequest.setSex(gender);
        this.certificateRequest.setSignature(specialty);
        this.certificateRequest.setGuideLev(grade);
        this.certificateRequest.setWorkUnits(company);
        this.certificateRequest.setLanguage(languages);
        return false;
    }

    @Override
    protected void goBack() {
        super.goBack();
    }

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        super.initLayout(getString(R.string.person_data), Boolean.valueOf(true), R.layout.personal_data_activity_2, R.layout.audit_title);
        this.fullNameView = (TextView) findViewById(R.id.id_personal_data_activity_2_full_name);
        this.genderView = (TextView) findViewById(R.id.id_personal_data_activity_2_person_sex);
        this.regionView = (TextView) findViewById(R.id.id_personal_data_activity_2_region);
        this.specialtyView = (TextView) findViewById(R.id.id_personal_data_activity_2_specialty);
        this.certNumberView = (TextView) findViewById(R.id.id_personal_data_activity_2_card_text);
        // certificateRequest is read here, which is why onCreate fills it before calling
        // super.onCreate.
        this.certNumberView.setText(this.certificateRequest.getGuideQuaNo() + "");
        this.gradeView = (TextView) findViewById(R.id.id_personal_data_activity_2_guide_grade);
        this.languagesView = (TextView) findViewById(R.id.id_personal_data_activity_2_languages);
        this.companyView = (TextView) findViewById(R.id.id_personal_data_activity_2_company);
        ((LinearLayout) findViewById(R.id.id_personal_data_activity_2_specialty_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.id_personal_data_activity_2_guide_grade_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.id_personal_data_activity_2_languages_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.id_personal_data_activity_2_company_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.id_personal_data_activity_2_life_region_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.id_personal_data_activity_2_life_person_sex_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.id_personal_data_activity_2_life_full_name_layout)).setOnClickListener(this);
        ((TextView) findViewById(R.id.id_add_label_title_state_button)).setOnClickListener(this);
        ((TextView) findViewById(R.id.id_personal_data_activity_2_submissions_button)).setOnClickListener(this);
        // Loaded after the views are bound. validateAndFillForm and onClick compare against these
        // to detect or strip placeholders.
        this.defaultHintText = getString(R.string.marked_words188);
        this.defaultGenderText = getString(R.string.marked_words189);
        this.uploadProgress = (CLUploadProgressAssembly) findViewById(R.id.id_personal_data_activity_2_uploadprogressassembly);
    }

    public void submitCertificateData() {
        // The province name is set on the model just before sending. The reply is posted as
        // CLCertificateEvent and handled by onCertificateDatHander.
        CLCertificateDataRequestModel data = new CLCertificateDataRequestModel();
        this.certificateRequest.setProName(getString(R.string.hainan));
        data.setFillGuideEnt(this.certificateRequest);
        ResponseCallback callback = ResponseCallback.create(this, Boolean.valueOf(false), CLLoginRespons.class, getBaseEvent());
        RequestSender.getInstance().send(ApiRequest.withEncryption(GuideUrls.fillGuideInfosUrl(), data), callback);
    }

    @Override
    public CLBaseEvent getBaseEvent() {
        return new CLCertificateEvent();
    }

    @Override
    public CLBaseEvent getBaseEvent(String type) {
        // Only the certification URL has an event; any other key gives null.
        if (type.equals(GuideUrls.certificationUrl())) {
            return new CLOSSDataEvent();
        }
        return null;
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntentBundle();
        // Read before super.onCreate runs, because initLayout dereferences certificateRequest.
        if (bundle != null && bundle.containsKey("certificate_data")) {
            this.certificateRequest = (CLCertificateRequestModel) bundle.getSerializable("certificate_data");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only the first matching key is applied, and handled results skip the superclass.
        if (resultCode == RESULT_OK) {
            Bundle bundle = getResultBundle(result);
            if (bundle != null) {
                if (bundle.containsKey("full_name")) {
                    this.fullNameView.setText(bundle.getString("full_name"));
                    return;
                } else if (bundle.containsKey("gender")) {
                    this.genderView.setText(bundle.getString("gender"));
                    return;
                } else if (bundle.containsKey("autograph")) {
                    this.specialtyView.setText(bundle.getString("autograph"));
                    return;
                } else if (bundle.containsKey("languages")) {
                    this.languagesView.setText(bundle.getString("languages"));
                    return;
                } else if (bundle.containsKey("affiliated_units")) {
                    this.companyView.setText(bundle.getString("affiliated_units"));
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onDestroy() {
        // Released here as well as after a successful submit.
        PictureSelector.getInstance().release(this);
        super.onDestroy();
    }

    @Subscribe
    public void ossNewestDataHander(CLOSSDataEvent event) {
        CLOSSDataResponseModel eventTarget = (CLOSSDataResponseModel) event.getTarget();
        if (eventTarget != null) {
            OssUploader.setTokenModel(eventTarget);
            // A null task means no upload is pending, so the token is stored without starting a
            // thread. A task whose thread has started is not run again by a later reply.
            if (this.uploadTask != null && this.uploadThread == null) {
                this.uploadThread = new Thread(this.uploadTask);
                this.uploadThread.start();
            }
        }
    }

    @Subscribe
    public void onCertificateDatHander(CLCertificateEvent event) {
        // A null target leaves the user on this screen. Otherwise the returned user replaces the
        // session user before the processing screen opens.
        CLLoginRespons eventTarget = (CLLoginRespons) event.getTarget();
        if (eventTarget != null) {
            UserSessionManager.getInstance().setUser(eventTarget.getGuideInfoEnt());
            PictureSelector.getInstance().release(this);
            ActivityStack.startActivity(CLActivityNames.AUTHENTICATION_PROCESSING_ACTIVITY);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String fullname;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.id_personal_data_activity_2_life_full_name_layout:
                // replace removes the placeholder text, so an unfilled row passes an empty string
                // to the editor and a filled row passes its current value.
                fullname = this.fullNameView.getText().toString().replace(this.defaultHintText, "");
                bundle = new Bundle();
                bundle.putString("full_name", fullname);
                ActivityStack.startActivityForResult(CLActivityNames.FULL_NAME_ACTIVITY, bundle);
                return;
            case R.id.id_personal_data_activity_2_life_person_sex_layout:
                // The gender editor is opened without the current value.
                ActivityStack.startActivityForResult(CLActivityNames.GENDER_ACTIVITY);
                return;
            case R.id.id_personal_data_activity_2_languages_layout:
                String languages = this.languagesView.getText().toString().replace(this.defaultHintText, "");
                bundle = new Bundle();
                bundle.putString("languages", languages);
                ActivityStack.startActivityForResult(CLActivityNames.LANGUAGES_ACTIVITY, bundle);
                return;
            case R.id.id_personal_data_activity_2_specialty_layout:
                String autograph = this.specialtyView.getText().toString().replace(this.defaultHintText, "");
                bundle = new Bundle();
                bundle.putString("autograph", autograph);
                ActivityStack.startActivityForResult(CLActivityNames.AUTOGRAPH_ACTIVTIY, bundle);
                return;
            case R.id.id_personal_data_activity_2_guide_grade_layout:
                showGradePicker();
                return;
            case R.id.id_personal_data_activity_2_company_layout:
                String unitsName = this.companyView.getText().toString().replace(this.defaultHintText, "");
                bundle = new Bundle();
                bundle.putString("affiliated_units", unitsName);
                ActivityStack.startActivityForResult(CLActivityNames.AFFILIATED_UNITS_ACTIVITY, bundle);
                return;
            case R.id.id_personal_data_activity_2_submissions_button:
                // validateAndFillForm returns true on failure, so the upload starts only when it
                // returns false.
                Boolean result = validateAndFillForm();
                if (!result) {
                    startUpload();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
