/*
 * Shows the overall rating summary: counts and progress bars for three rating tiers, plus a
 * five-star score. loadData sends a token-bearing request to the appraise URL. Its callback is
 * built with the event from getBaseEvent. The result is delivered to the Otto subscriber
 * returnDataHandle as a CLEvaluateEvent that carries the response model. That handler writes into
 * the views and star list that initLayout binds.
 */
package com.pritanex.activities.evaluate;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritanex.activities.evaluate.event.CLEvaluateEvent;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.evaluate.CLEvaluateDataResponseModel;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.utils.NumberUtils;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CLEvaluateActivity extends CLBaseActivity implements BaseEventProvider {

	/**
	 * 好评
	 */
	private TextView goodNumText;
	/**
	 * 中评
	 */
	private TextView middleNumText;
	/**
	 * 差评
	 */
	private TextView badNumText;
	/**
	 * 好评进度
	 */
	private ProgressBar goodProgressBar;
	/**
	 * 中评
	 */
	private ProgressBar middleProgressBar;
	/**
	 * 差评
	 */
	private ProgressBar badProgressBar;

	/**
	 * 五个ImageView放在一个List，方便后续动态设置它的图标icon
	 */
	private List<ImageView> starViews = null;

	/**
	 * 请求总评价数据
	 */
	private void requestEvaluateData() {
		// 3.创建评价数据的回调对象
		ResponseCallback responseCallback = ResponseCallback.create(this, false,
				CLEvaluateDataResponseModel.class, getBaseEvent());
		// 4.创建请求配置对象并发起网络请求
		RequestSender.getInstance().send(
				ApiRequest.withToken(GuideUrls.appraiseGuideUrl(), null),
				responseCallback);

	}

	/**
	 * The title, showBack and layoutId arguments are replaced with fixed values; only
	 * titleLayoutId is passed through.
	 */
	@Override
	protected void initLayout(String title, Boolean showBack,
			int layoutId, int titleLayoutId) {
		// 调用初始化父类方法
		super.initLayout(getString(R.string.pingjia), true,
				R.layout.evaluate_activity, titleLayoutId);
		// 初始化控件
		goodNumText = (TextView) findViewById(R.id.id_evaluate_activity_tv);
		middleNumText = (TextView) findViewById(R.id.id_evaluate_activity_tv2);
		badNumText = (TextView) findViewById(R.id.id_evaluate_activity_tv3);
		goodProgressBar = (ProgressBar) findViewById(R.id.id_evaluate_activity_good_progressBar);
		middleProgressBar = (ProgressBar) findViewById(R.id.id_evaluate_activity_midd_progressBar);
		badProgressBar = (ProgressBar) findViewById(R.id.id_evaluate_activity_bad_progressBar);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.id_evaluate_activity_star_layout);
		starViews = new ArrayList<ImageView>();
		// Every child of the star layout is cast to ImageView, so the number of stars equals the
		// number of children.
		int count = linearLayout.getChildCount();
		// 获取五角星布局里面的子IMAGEView
		for (int i = 0; i < count; i++) {
			starViews.add((ImageView) linearLayout.getChildAt(i));
		}
	}

	@Override
	protected void loadData() {
		// 1.调用父类loadData
		super.loadData();

		// 2.请求网络获取评分数据
		requestEvaluateData();
	}

	@Override
	public CLBaseEvent getBaseEvent() {

		// A fresh event of the type that returnDataHandle subscribes to.
		return new CLEvaluateEvent();
	}

	@Override
	public CLBaseEvent getBaseEvent(String eventKey) {

		// No keyed events are provided.
		return null;
	}

	@Subscribe
	public void returnDataHandle(CLEvaluateEvent baseEvent) {
		// 5.取出返回的对应的实体类
		CLEvaluateDataResponseModel curResponse = (CLEvaluateDataResponseModel) baseEvent
				.getTarget();
		// 6.判断实体对象是否有数据
		if (curResponse == null) {
			// A null response leaves every view as it was.
			return;
		}
		goodNumText.setText(curResponse.getGoodNum() + "");
		middleNumText.setText(curResponse.getMiddNum() + "");
		badNumText.setText(curResponse.getBadNum() + "");
		// The raw counts are used as progress values, so each bar is filled against the maximum it
		// already has.
		goodProgressBar.setProgress(curResponse.getGoodNum());
		middleProgressBar.setProgress(curResponse.getMiddNum());
		badProgressBar.setProgress(curResponse.getBadNum());

		/* 整数部分为实心五角星的数量，小数部分大于0时再显示一个半实心五角星 */
		String curSysNum = curResponse.getSysNum() + "";

		// The score text is split at the first dot. For example, "3.5" gives "3" and "5", which
		// means three full stars followed by one half star.
		String[] numSplit = curSysNum.split("\\.", 2);

		// 分割失败，直接退出
		if (numSplit.length < 2)
			return;

		// If the text has no dot, as with an integer such as 4, the handler returns before the
		// stars are touched.
		int integerNum = NumberUtils.parseInt(numSplit[0]); // 分割出来的整数部分，确定实心五角星的数量
		// The fraction is read as a whole number, so "4.0" gives 0 and no half star is shown.
		int decimalsNum = NumberUtils.parseInt(numSplit[1]); // 分割出来的小数部分，确定半实心五角星
		// 先全部设置为空心五角星
		for (ImageView imageView : starViews) {
			// All stars are reset to empty first, so stars from an earlier, higher score are not
			// left behind.
			imageView.setImageResource(R.drawable.evaluate_icon_3);
		}

		// i is kept after the full-star loop so that the half star lands right after the last full
		// star.
		int i = 0;

		for (; i < integerNum; i++) {
			starViews.get(i).setImageResource(R.drawable.evaluate_icon_1);
		}

		// The i < 5 bound means a score such as 5.5 shows five full stars and no half star.
		if (decimalsNum > 0 && i < 5) {
			starViews.get(i).setImageResource(R.drawable.evaluate_icon_2);
		}

	}
}
