/*
 * Shows the user's orders as four swipeable pages in a CLViewPager, each backed by one fragment,
 * with four text tabs above and an image cursor that slides under the selected tab. initActivity
 * sets the layout and finds the views, then initFragments builds the fragments and adapter and
 * initCursor measures the cursor. Tab clicks and swipes both end in MyOnPageChangeListener, which
 * pauses the old fragment, resumes the new one, animates the cursor and recolours the tabs.
 * currentIndex is the shared record of which page is shown. A result returned to this screen is
 * forwarded to the order fragment that reports itself visible.
 */
package com.pritanex.activities.orders;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritanex.activities.orders.fragment.CLAllOrderFragment;
import com.pritanex.activities.orders.fragment.CLNoTravelFragment;
import com.pritanex.activities.orders.fragment.CLToBePaidFragment;
import com.pritanex.activities.orders.fragment.CLToBecommentedFragment;
import com.pritanex.base.CLViewPager;
import com.pritanex.baseclass.CLBaseFragmentActivity;
import com.pritanex.windows.ActivityStack;
import com.pritanex.windows.CLActivityNames;
import com.skyours.cloudheart.R;

import java.util.ArrayList;

/**
 * 我的订单界面
 *
 */
public class CLOrdersActivity extends CLBaseFragmentActivity implements View.OnClickListener {

    private CLViewPager viewPager;

    private TextView allTab;
    private TextView butlerTab;
    private TextView costTab;
    private TextView touristTab;

    /**
     * 游标宽度
     */
    private int cursorWidth;
    private ImageView cursorImage; // 移动的Image
    /**
     * Left margin that centres the cursor within one quarter-width tab; it is set in initCursor.
     */
    private int cursorOffset = 0;
    /**
     * onPageSelected reads this as the old page before overwriting it with the new one.
     */
    private int currentIndex = 0; // 当前页卡编号

    /**
     * Fragment页面
     */
    private ArrayList<Fragment> fragments;
    /**
     * The fragments are kept as fields as well as in the list, so getItem and onActivityResult can
     * reach each page by its kind.
     */
    private CLAllOrderFragment allOrderFragment;
    private CLNoTravelFragment noTravelFragment;
    private CLToBecommentedFragment toBeCommentedFragment;
    private CLToBePaidFragment toBePaidFragment;

    private int selectedColor;  // 选中的颜色
    private int normalColor;  // 正常的颜色

    /**
     * Binds one tab to a fixed page index. It recolours the tabs at once and then asks the pager
     * to move, which also fires onPageSelected when the page actually changes.
     */
    public class TabClickListener implements View.OnClickListener {

        private int position = 0;

        public TabClickListener(int pos) {

            this.position = pos;
        }

        @Override
        public void onClick(View v) {

            updateTabColors(position);
            switchPage(position);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            // Lifecycle methods are called directly so the page being left behaves as paused; the
            // new page is resumed only if isAdded, so a fragment the adapter has not attached yet
            // is left alone.
            fragments.get(currentIndex).onPause();

            if (fragments.get(position).isAdded()) {
                fragments.get(position).onResume();
            }

            // One step is one tab width: the offset on both sides plus the cursor. With a 1080 px
            // screen and a 100 px cursor the offset is 85, so the step is 270, and moving from
            // page 0 to page 2 animates x from 0 to 540.
            int step = cursorOffset * 2 + cursorWidth; // 页卡1 -> 页卡2 偏移量
            Animation animation = new TranslateAnimation(step * currentIndex, step * position, 0, 0);
            // The index is updated only after the animation is built, because the start x must use
            // the old index.
            currentIndex = position;
            // setFillAfter keeps the cursor at its end position instead of snapping back to where
            // it started.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorImage.startAnimation(animation);

            updateTabColors(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 跳转到相应的fragment
     *
     * @param position
     */
    private void switchPage(int position) {

        viewPager.setCurrentItem(position);
    }

    /**
     * Highlights the tab at position and resets the other three; a position outside 0 to 3 leaves
     * every colour unchanged.
     */
    private void updateTabColors(int position) {

        switch (position) {

            case 0:
                allTab.setTextColor(selectedColor);
                butlerTab.setTextColor(normalColor);
                costTab.setTextColor(normalColor);
                touristTab.setTextColor(normalColor);
                break;

            case 1:
                allTab.setTextColor(normalColor);
                butlerTab.setTextColor(selectedColor);
                costTab.setTextColor(normalColor);
                touristTab.setTextColor(normalColor);
                break;

            case 2:
                allTab.setTextColor(normalColor);
                butlerTab.setTextColor(normalColor);
                costTab.setTextColor(selectedColor);
                touristTab.setTextColor(normalColor);
                break;

            case 3:
                allTab.setTextColor(normalColor);
                butlerTab.setTextColor(normalColor);
                costTab.setTextColor(normalColor);
                touristTab.setTextColor(selectedColor);
                break;
        }
    }

    /**
     * 初始化该界面相应的fragment
     */
    private void initFragments() {

        selectedColor = getResources().getColor(R.color.pure_70cfc6);
        normalColor = getResources().getColor(R.color.pure_333333);

        // The order of the list defines page indices 0 to 3, and it must match the tab indices
        // below and the cases in getItem and updateTabColors.
        fragments = new ArrayList<Fragment>();
        allOrderFragment = new CLAllOrderFragment();
        noTravelFragment = new CLNoTravelFragment();
        toBeCommentedFragment = new CLToBecommentedFragment();
        toBePaidFragment = new CLToBePaidFragment();

        // 设置Adapter
        fragments.add(allOrderFragment);
        fragments.add(noTravelFragment);
        fragments.add(toBeCommentedFragment);
        fragments.add(toBePaidFragment);

        viewPager.setAdapter(new OrdersPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);

        viewPager.setOnClickListener(new TabClickListener(viewPager.getCurrentItem()));
        allTab.setOnClickListener(new TabClickListener(0));
        butlerTab.setOnClickListener(new TabClickListener(1));
        costTab.setOnClickListener(new TabClickListener(2));
        touristTab.setOnClickListener(new TabClickListener(3));

        // Sets the initial state: tab 0 is highlighted to match page 0.
        updateTabColors(0);
    }

    /**
     * 初始化滑动Cursor
     */
    private void initCursor() {

        cursorImage = (ImageView) findViewById(R.id.id_order_activity_cursor);
        cursorWidth = cursorImage.getLayoutParams().width;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenW = metrics.widthPixels;
        // Integer division is used. Each tab is screenW / 4 wide and the cursor is centred in it;
        // a cursor wider than a tab makes the offset negative.
        cursorOffset = (screenW / 4 - cursorWidth) / 2;

        Matrix matrix = new Matrix();
        // The matrix shifts the image content under the first tab. Later moves come from the
        // TranslateAnimation in onPageSelected, which reads cursorWidth and cursorOffset set here.
        matrix.postTranslate(cursorOffset, 0);
        cursorImage.setImageMatrix(matrix);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActivity(String title, Boolean showBack, int layoutId, int titleLayoutId) {
        // Passes a fixed title, back button and layouts to the base class and ignores the
        // arguments; the view lookups below depend on this layout being in place.
        super.initActivity(getString(R.string.my_dingdan), true, R.layout.order_activity, R.layout.order_title);

        allTab = (TextView) findViewById(R.id.id_order_activity_text_all);
        butlerTab = (TextView) findViewById(R.id.id_order_activity_text_butler);
        costTab = (TextView) findViewById(R.id.id_order_activity_text_cost);
        touristTab = (TextView) findViewById(R.id.id_order_activity_text_tourist);

        viewPager = (CLViewPager) findViewById(R.id.id_order_activity_my_butler_service);

        TextView rightBtn = (TextView)findViewById(R.id.id_order_title_schedule_button);
        rightBtn.setOnClickListener(this);

        // 初始化fragment
        initFragments();
        // 初始化界面Cursor
        initCursor();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When the result carries no bundle, nothing is forwarded to any fragment.
        Bundle resultBundle = getResultBundle(data);

        if (resultBundle != null){

            // Bundle.getInt gives 0 for a missing key.
            int ordersId = resultBundle.getInt("orderId");
            int ordersState = resultBundle.getInt("orderStatus");

            // Only the first fragment in this order that reports itself visible receives the
            // update.
            if (allOrderFragment != null && allOrderFragment.isFragmentVisible()){
                allOrderFragment.updateOrderStatus(ordersId, ordersState);

            }else if (noTravelFragment != null && noTravelFragment.isFragmentVisible()){
                noTravelFragment.updateOrderStatus(ordersId, ordersState);

            }else if (toBeCommentedFragment != null && toBeCommentedFragment.isFragmentVisible()){
                toBeCommentedFragment.updateOrderStatus(ordersId, ordersState);

            }else if (toBePaidFragment != null && toBePaidFragment.isFragmentVisible()){
                toBePaidFragment.updateOrderStatus(ordersId, ordersState);
            }
        }

        // The base handler runs after the visible fragment has been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first; only the title's schedule button is handled here.
        super.onClick(v);

        switch (v.getId()){
            case R.id.id_order_title_schedule_button:
                // 选择日期
                ActivityStack.startActivity(CLActivityNames.DATESELECTIONACTIVITY);
                break;

            default:
                break;
        }
    }

    /**
     * Serves pages from the activity's fragment list, so getItem returns the same four instances
     * rather than creating new ones.
     */
    class OrdersPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public OrdersPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {

            // Each call creates a fresh bundle whose "type" equals the position and sets it as
            // that fragment's arguments; any other position sets nothing.
            Bundle bundle = new Bundle();

            switch (position) {
                case 0:
                    bundle.putInt("type", 0);
                    allOrderFragment.setArguments(bundle);
                    break;

                case 1:
                    bundle.putInt("type", 1);
                    noTravelFragment.setArguments(bundle);
                    break;

                case 2:
                    bundle.putInt("type", 2);
                    toBeCommentedFragment.setArguments(bundle);
                    break;

                case 3:
                    bundle.putInt("type", 3);
                    toBePaidFragment.setArguments(bundle);
                    break;

                default:
                    break;
            }

            return fragments.get(position);
        }

        /**
         * Left empty so the FragmentPagerAdapter default, which detaches the page's fragment,
         * never runs; the fragments stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // Follows the list size, which initFragments fills with four pages.
            return fragments.size();
        }
    }
}
