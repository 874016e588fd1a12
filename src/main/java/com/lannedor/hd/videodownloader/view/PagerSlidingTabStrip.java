/*
 * Builds a row of text tabs from a ViewPager's adapter and draws a sliding indicator line under
 * them. setViewPager installs a listener of its own on the pager; that listener records the
 * current position and scroll fraction and forwards every event to the delegate. onDraw reads
 * those two fields to place the line. The text colour and the expand flag are read only while tabs
 * are built, so they must be set before setViewPager, while the indicator colour takes effect at
 * once.
 */
package com.lannedor.hd.videodownloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled with the adapter's page titles. Tapping a tab selects its
 * page, and a line in the indicator colour under the current tab follows the pager. Every page
 * event is passed on to the listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout mTabsContainer;
	private Paint mIndicatorPaint = new Paint();
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private int mTextColor = Color.BLACK;
	/**
	 * When true, each tab gets zero width and weight 1, so the tabs share the strip's width
	 * equally; otherwise each tab is as wide as its text plus padding.
	 */
	private boolean mShouldExpand;
	/**
	 * The page at the left of the scroll, and how far (0 to 1) the pager has moved toward the next
	 * page; only PageListener writes these.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to at least the strip's width, which weighted tabs need in order
		// to spread across it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, so without this call the indicator would never be
		// drawn.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setIndicatorColor(int color) {
		mIndicatorPaint.setColor(color);
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	public void setViewPager(final ViewPager pager) {
		// Replaces any listener already set on the pager; a caller's own listener goes in through
		// setOnPageChangeListener.
		pager.setOnPageChangeListener(new PageListener());
		// Clears the tabs from an earlier call, so calling again adds no duplicate tabs.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// 16dp in pixels, for example 32 at density 2.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(mTextColor);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, mShouldExpand ? new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1f) : new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
		if (next != null) {
			// Moves the line toward the next tab by the scroll fraction: tab 0 spanning 0 to 100
			// and tab 1 spanning 100 to 250 give a line from 50 to 175 at offset 0.5.
			left += (next.getLeft() - left) * mCurrentPositionOffset;
			right += (next.getRight() - right) * mCurrentPositionOffset;
		}
		float lineHeight = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), mIndicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			mCurrentPositionOffset = 0;
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
