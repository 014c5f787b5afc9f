/*
 * Inflates a TabLayout into a frame layout and fills it with custom tab views, each a text label
 * with an indicator bar, styled from XML attributes. The constructors read attributes, create the
 * title and view lists, and attach a listener that recolors labels and shows the selected tab's
 * indicator. addTab keeps tabTitles, tabViews and the TabLayout's tabs in the same order, and
 * clearTabs empties all three. setupWithViewPager adds a second listener that switches a ViewPager
 * page and repeats the recoloring using tabViews.
 */
package com.syrovia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DensityUtils;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 对TabLayout添加了更多的配置属性的参数，降低了TabLayout的配置的复杂度，误差就是逻辑层面的代码量增加。
 **/
public class EnhanceTabLayout extends FrameLayout {
    
    /**
     * 自定义布局View
     **/
    public TabLayout tabLayout;
    /**
     * 正常状态的颜色值
     **/
    public int         textColor;
    /**
     * 选中状态的颜色值
     **/
    public int         selectTextColor;
    /**
     * indicator的颜色值
     **/
    public int         indicatorColor;
    /**
     * indicator的宽度,为-1时充满，为0时随文字宽度
     **/
    public static int tabIndicatorWidth;
    /**
     * indicator 的高度
     **/
    public int         indicatorHeight;
    /**
     * tab Text的大小
     **/
    public int         tabTextSize;
    /**
     * tab的模式
     **/
    public int         tabMode;
    /**
     * 用于存放标签的视图
     **/
    public List<View>   tabViews;
    /**
     * 存放index对应的标签
     **/
    public List<String> tabTitles;
    
    public EnhanceTabLayout(@NonNull Context context) {
        super(context);
        this.initLayout(context, null);
    }
    
    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initLayout(context, attrs);
    }
    
    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initLayout(context, attrs);
    }
    
    /**
     * Available only from API 21, where FrameLayout gains the four-argument constructor;
     * defStyleRes goes only to FrameLayout, because readAttributes does not take it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initLayout(context, attrs);
    }
    
    /**
     * 配置tab view
     *
     * @param context      上下文
     * @param title        tab标签的文字
     * @param indicatorW   indicator的宽
     * @param indicatorH   indicator的高
     * @param textSize     tab标签的字体大小
     * @param textColor    tab标签正常的字体颜色
     */
    public static View createTabView(Context context, String title, int indicatorW, int indicatorH, int textSize, int textColor) {
        //该View可由开发者自行改变。
        View    tabView      = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
        TextView testView    = tabView.findViewById(R.id.tab_item_text); //标签
        View     indicateBar = tabView.findViewById(R.id.tab_item_indicator); //指示器的View
        // textSize is in pixels and is converted to sp because TextView.setTextSize(float) takes
        // sp.
        testView.setTextSize(DensityUtils.px2sp(context, textSize));
        testView.setTextColor(textColor);
        testView.setText(title);
        ViewGroup.LayoutParams layoutParams = indicateBar.getLayoutParams();
        int                    barH;
        // Indicator width rule: MATCH_PARENT fills the tab, 0 sizes the bar to the label, and any
        // other value is used as pixels. For example, with 8 px padding on each side and a 40 px
        // measured title, 0 gives 56.
        if (indicatorW == ViewGroup.LayoutParams.MATCH_PARENT) {     //tab view 宽度和指示器的宽度一样 则 indicator bar宽度充满
            barH = ViewGroup.LayoutParams.MATCH_PARENT; //当自定义布局中的宽模式为match parent时
        } else {
            if (indicatorW == 0) { //宽度为0时
                //根据内容的宽度度来设置指示器的宽度
                barH = (int) (testView.getPaddingLeft() + testView.getPaddingRight() + testView.getPaint().measureText(title));
            } else {
                barH = indicatorW;
            }
        }
        layoutParams.width = barH;
        // Height is always taken as given, so the 1 px default from readAttributes gives a thin
        // bar.
        layoutParams.height = indicatorH;
        indicateBar.setLayoutParams(layoutParams);
        return tabView;
    }
    
    public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
        this.tabLayout.setOnTabSelectedListener(onTabSelectedListener); //监听事件
    }
    
    public void addTab(String title) {
        // Title, view and TabLayout tab are added in the same order, so index i in tabViews
        // matches tab position i as long as tabs are added only here.
        tabTitles.add(title);
        View view = createTabView(getContext(), title, tabIndicatorWidth, indicatorHeight, tabTextSize, textColor);
        tabViews.add(view);
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));
    }
    
    public List<View> getTabViews() {
        return tabViews;
    }
    
    public TabLayout getTabLayout() {
        return tabLayout;
    }
    
    /**
     * 初始化布局
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public final void initLayout(final Context context, AttributeSet attrs) {
        // Attributes are read first, so the fields hold their values before the tab mode is set
        // and before any tab is created.
        this.readAttributes(context, attrs);
        tabTitles = new ArrayList<>();  //数据
        tabViews = new ArrayList<>();   //View
        View view = LayoutInflater.from(getContext()).inflate(R.layout.enhance_tab_layout, this, true);
        tabLayout = view.findViewById(R.id.enhance_tab_view);
        // An attribute value of 1 gives TabLayout.MODE_FIXED; anything else, including the default
        // 2, gives 0, which is MODE_SCROLLABLE.
        tabLayout.setTabMode(tabMode == 1 ? 1 : 0);
        // A transparent ripple hides the press effect on tabs.
        tabLayout.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            
            }
    
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Walks every tab, giving the selected one selectTextColor and the others
                // textColor; it stops at the first tab without a custom view, leaving later tabs
                // unchanged.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View tabItemView = tabLayout.getTabAt(i).getCustomView();
                    if (tabItemView == null) //防止出现tabItemView为null的情况
                        return;
                    TextView testView = tabItemView.findViewById(R.id.tab_item_text); //标签
                    if (i == tab.getPosition()) {
                        testView.setTextColor(selectTextColor);
                        // The test holds for -1, 0 and any positive width, so only values below -1
                        // skip indicator styling. When it holds, the selected tab's bar gets a new
                        // rounded drawable in indicatorColor and is shown.
                        if (tabIndicatorWidth >= ViewGroup.LayoutParams.MATCH_PARENT) {
                            View indicatorView = tabItemView.findViewById(R.id.tab_item_indicator);
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(indicatorColor);
                            gradientDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.view_horizontal_padding2));
                            indicatorView.setBackgroundDrawable(gradientDrawable);
                            indicatorView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        testView.setTextColor(textColor);
                        if (tabIndicatorWidth >= ViewGroup.LayoutParams.MATCH_PARENT) {
                            View tabViewIndicator = tabItemView.findViewById(R.id.tab_item_indicator);
                            // Unselected bars are made INVISIBLE, not GONE, so they keep their
                            // space and tab heights stay the same.
                            tabViewIndicator.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            
            }
        });
    }
    
    /**
     * 读取通过属性集获取的属性
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EnhanceTabLayout);
        // Colors fall back to color resources when the attribute is absent.
        indicatorColor = typedArray.getColor(R.styleable.EnhanceTabLayout_tabIndicatorColor, context.getResources().getColor(R.color.iOS_image_red));
        textColor = typedArray.getColor(R.styleable.EnhanceTabLayout_tabTextColor,context.getResources().getColor(R.color.iOS_dark_color));
        selectTextColor = typedArray.getColor(R.styleable.EnhanceTabLayout_tabSelectTextColor,context.getResources().getColor(R.color.iOS_image_red));;
        // Pixel defaults when an attribute is absent: indicator height 1, width -1 (fill), text
        // size 13; tab mode defaults to 2.
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabIndicatorHeight, 1);
        // Written to a static field, so each new instance overwrites the indicator width that
        // every instance and every ViewPagerTabListener reads.
        tabIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabIndicatorWidth, -1);
        tabTextSize = typedArray.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabTextSize, 13);
        tabMode = typedArray.getInt(R.styleable.EnhanceTabLayout_tab_Mode, 2);
        typedArray.recycle();
    }
    
    public void clearTabs() {
        // Lists are cleared only when not empty; removeAllTabs runs in every case.
        if (!ArrayUtils.isEmptyCollection(tabTitles)) {
            tabTitles.clear();
        }
        if (!ArrayUtils.isEmptyCollection(tabViews)) {
            tabViews.clear();
        }
        tabLayout.removeAllTabs();
    }
    
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Adds a listener rather than replacing the one from initLayout, so on selection both run.
        this.tabLayout.addOnTabSelectedListener(new ViewPagerTabListener(viewPager, this));
    }
    
    public static class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {
        
        public final ViewPager                        viewPager;
        /**
         * The layout is reached through a WeakReference, so this listener does not hold the layout
         * itself.
         */
        public final WeakReference<EnhanceTabLayout> layoutRef;
        
        public ViewPagerTabListener(ViewPager viewPager, EnhanceTabLayout tabLayout) {
            this.viewPager = viewPager;
            this.layoutRef = new WeakReference<>(tabLayout);
        }
        
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        
        }
        
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The page switches first. Labels are then recolored from the layout's tabViews list,
            // which relies on list index matching tab position.
            viewPager.setCurrentItem(tab.getPosition());
            EnhanceTabLayout tabLayout = this.layoutRef.get();
    
            List<View> tabViews = tabLayout.getTabViews();
            if (tabViews != null && tabViews.size() != 0) {
                for (int i = 0; i < tabViews.size(); i++) {
                    View tabItemView = tabViews.get(i);
                    if (tabItemView == null) //防止出现tabItemView为null的情况
                        return;
                    TextView testView = tabItemView.findViewById(R.id.tab_item_text); //标签
                    if (i == tab.getPosition()) {
                        testView.setTextColor(tabLayout.selectTextColor);
                        // Reads the static tabIndicatorWidth directly, with the same test as the
                        // listener in initLayout.
                        if (tabIndicatorWidth >= ViewGroup.LayoutParams.MATCH_PARENT) {
                            View                indicatorView      = tabItemView.findViewById(R.id.tab_item_indicator);
                            GradientDrawable    gradientDrawable   = new GradientDrawable();
                            gradientDrawable.setColor(tabLayout.indicatorColor);
                            gradientDrawable.setCornerRadius(viewPager.getResources().getDimension(R.dimen.view_horizontal_padding2));
                            indicatorView.setBackgroundDrawable(gradientDrawable);
                            indicatorView.setBackgroundColor(tabLayout.indicatorColor);
                            indicatorView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        testView.setTextColor(tabLayout.textColor);
                        if (tabIndicatorWidth >= ViewGroup.LayoutParams.MATCH_PARENT) {
                            View tabViewIndicator = tabItemView.findViewById(R.id.tab_item_indicator);
                            tabViewIndicator.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        
        }
    }
}
