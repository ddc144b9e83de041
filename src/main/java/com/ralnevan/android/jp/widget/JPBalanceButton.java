/*
 * Draws a balance button as a single bitmap background and keeps its value current. updateBounds
 * sizes the view, creates a bitmap matching the bounds, paints a placeholder, requests the balance
 * and installs the tap handler. refresh registers a BalanceFetchListener in ObjectRegistry and
 * sends a JSON request carrying the registry id through JNIProxy; the reply comes back through
 * that listener to drawContent. drawContent rebuilds the layout on every call, fits a 3:1 area
 * inside the bounds, splits it into label, value and icon rectangles, and paints them over a
 * gradient.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralnevan.android.ActivityHolder;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.PlatformManager;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.ObjectRegistry;

import org.json.JSONObject;

public class JPBalanceButton extends BalanceButton {

	public JPBalanceButton(Context context) {
		super(context);
	}

	public JPBalanceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JPBalanceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * drawContent reads this and bitmap, both first set in updateBounds, so updateBounds must run
	 * before any draw.
	 */
	private Rect bounds;
	/**
	 * Decoded on the first draw and reused by every later draw; iconRect is the whole source
	 * image.
	 */
	private Bitmap icon = null;
	private Rect iconRect = null;
	private Bitmap bitmap;
	/**
	 * Stays null until the first draw, which fills in the default text and keeps it.
	 */
	private String label;

	@Override
	public final void updateBounds(Rect bounds) {
		// A copy is stored, so later changes to the caller's Rect do not move the button.
		this.bounds = new Rect(bounds);
		this.setFrame(this.bounds.left, this.bounds.top, this.bounds.right,
				this.bounds.bottom);
		this.setAlpha(0xE5);
		// The bitmap is exactly the size of the bounds, so a zero width or height makes
		// createBitmap throw.
		bitmap = Bitmap.createBitmap(this.bounds.width(), this.bounds.height(),
				Bitmap.Config.ARGB_8888);
		// Placeholder text shown until the balance reply arrives through refresh.
		drawContent("---");

		this.refresh();

		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Each updateBounds call installs a new listener, replacing the previous one.
		this.setOnClickListener(new BalanceClickListener(this));
	}

	private static void setPaintColor(int c) {
		Paint p = new Paint();
		p.setColor(c);
		p.setAlpha(51);
	}

	/**
	 * Keeps left fixed and moves right; setHeight does the same with top and bottom.
	 */
	private static void setWidth(Rect r, int w) {
		r.right = r.left + w;
	}

	private static void setHeight(Rect r, int h) {
		r.bottom = r.top + h;
	}

	/**
	 * Moves only the right edge, by a signed amount; growBottom does the same for bottom.
	 */
	private static void growRight(Rect r, int w) {
		r.right += w;
	}

	private static void growBottom(Rect r, int h) {
		r.bottom += h;
	}

	/**
	 * A positive interval cuts that many pixels off the left as the first piece; a negative one
	 * cuts them off the right. Example for left 0, right 100: interval 30 gives {[0,30],
	 * [30,100]}; interval -30 gives left [0,30] offset by the remainder width 70, so {[70,100],
	 * [0,70]}.
	 */
	private static Rect[] splitHorizontal(Rect rect, int interval) {
		Rect left = new Rect(rect);
		Rect right = new Rect(rect);
		if (interval < 0) {
			setWidth(left, -interval);
			growRight(right, interval);
			left.offset(right.width(), 0);
		} else {
			setWidth(left, interval);
			right.offset(interval, 0);
			growRight(right, -interval);
		}
		return new Rect[] { left, right };
	}

	/**
	 * Same rule along the vertical axis: a positive interval takes the top strip, a negative one
	 * takes the bottom strip as the first element.
	 */
	private static Rect[] splitVertical(Rect rect, int interval) {
		Rect top = new Rect(rect);
		Rect bottom = new Rect(rect);
		if (interval < 0) {
			setHeight(top, -interval);
			growBottom(bottom, interval);
			top.offset(0, bottom.height());
		} else {
			setHeight(top, interval);
			bottom.offset(0, interval);
			growBottom(bottom, -interval);
		}
		return new Rect[] { top, bottom };
	}

	final void drawContent(String value) {
		Canvas canvas = new Canvas(bitmap);

		// All values below are in design units for a 148-wide button and are turned into pixels by
		// scale further down.
		ButtonLayout l = new ButtonLayout(this);
		l.balanceSpec.size = 85.0f;
		l.balanceSpec.textSize = 40.0f;
		l.balanceSpec.padding.left = 5.0f;
		l.balanceSpec.padding.bottom = 2.0f;
		l.balanceSpec.padding.right = 3.0f;
		l.balanceSpec.padding.top = 3.0f;
		l.iconSpec.size = 42.0f;
		l.iconSpec.textSize = 42.0f;
		l.iconSpec.padding.top = 3.0f;
		l.iconSpec.padding.right = 5.0f;
		l.iconSpec.padding.bottom = 1.0f;
		l.labelSpec.textSize = 15.0f;
		l.labelSpec.padding.bottom = 3.0f;
		l.labelSpec.start = 8.0f;
		l.valueSpec.start = 11.0f;
		l.cornerRadius = 6.0f;
		l.strokeWidth = 2;

		Rect r = this.bounds;
		int h = r.height();
		int w = r.width();
		// Fits the largest 3:1 area inside the bounds. Example: 300x150 gives 450 > 300, so h =
		// 100 and w = 300; 600x150 gives 450 <= 600, so w = 450 and h stays 150.
		if (h * 3 > w) {
			h = w / 3;
		} else {
			w = h * 3;
		}
		Rect irect = new Rect();
		// The fitted area is centred in bitmap coordinates starting at 0,0, not at the bounds' own
		// left and top.
		irect.top = (r.height() - h) / 2;
		irect.left = (r.width() - w) / 2;
		irect.bottom = irect.top + h;
		irect.right = irect.left + w;
		r = irect;

		// Example: a fitted width of 300 gives s ≈ 2.03, so the 85-unit balance block becomes
		// about 172 px wide.
		float s = r.width() / 148.0f;
		l.balanceSpec.scale(s);
		l.iconSpec.scale(s);
		l.labelSpec.scale(s);
		l.valueSpec.scale(s);
		float cr = s * l.cornerRadius;
		// The stroke is truncated to an int, so any s below 0.5 gives a zero stroke width.
		int sw = (int) (s * l.strokeWidth);

		// The left block is 5 + 85 + 3 = 93 units wide; the remaining 55 units form the icon
		// column.
		Rect[] r2 = splitHorizontal(r, (int) (Math
				.floor(l.balanceSpec.padding.left + l.balanceSpec.size
						+ l.balanceSpec.padding.right)));
		Rect ricon = r2[1];
		// Drops the right padding, leaving padding.left plus size.
		r2 = splitHorizontal(r2[0],
				(int) (Math.floor(l.balanceSpec.padding.left + l.balanceSpec.size)));
		r = r2[0];
		// Keeps the top 3 + 40 = 43 units; the rest of the block is discarded.
		r2 = splitVertical(
				r,
				(int) (Math.floor(l.balanceSpec.padding.top + l.balanceSpec.textSize)));
		r = r2[0];
		// Removing the left and then the top padding leaves rbalance at 85 by 40 units.
		r2 = splitHorizontal(r,
				(int) (Math.floor(l.balanceSpec.padding.left)));
		r = r2[1];
		r2 = splitVertical(r, (int) (Math.floor(l.balanceSpec.padding.top)));
		r = r2[1];
		Rect rbalance = r;
		r = ricon;
		// The icon column is cut to 42 units wide, then to 3 + 42 tall, then the 3-unit top
		// padding is removed, leaving a 42-unit square.
		r2 = splitHorizontal(r, (int) (Math.floor(l.iconSpec.size)));
		r = r2[0];
		r2 = splitVertical(
				r,
				(int) (Math.floor(l.iconSpec.padding.top + l.iconSpec.size)));
		r = r2[0];
		r2 = splitVertical(r, (int) (Math.floor(l.iconSpec.padding.top)));
		r = r2[1];
		ricon = r;
		r = rbalance;
		// The top 15 + 3 = 18 units hold the label and the 22 units below become rvalue; the label
		// rectangle is the top 15 of those 18.
		r2 = splitVertical(
				r,
				(int) (Math
						.floor(l.labelSpec.textSize + l.labelSpec.padding.bottom)));
		r = r2[1];
		Rect rvalue = r;
		r = r2[0];
		r2 = splitVertical(r, (int) (Math.floor(l.labelSpec.textSize)));
		r = r2[0];
		Rect rlabel = r;

		setPaintColor(0xff000000);
		setPaintColor(0xffff0000);
		setPaintColor(0xff0000ff);
		setPaintColor(0xffff6600);
		setPaintColor(0xffffcc00);

		canvas.drawARGB(0, 0, 0, 0);
		GradientDrawable g = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						0xff2359af, 0xff1d3760 });
		g.setCornerRadius(cr);
		g.setStroke(sw, 0xff000a15);
		// The background fills the whole bounds rectangle, while icon and text use the fitted 3:1
		// area.
		g.setBounds(this.bounds);
		g.setAlpha(0xe5);
		g.draw(canvas);

		// drawIcon
		if (icon == null) {
			// Runs only once per button; if decoding yields null, the getWidth call below throws.
			BitmapFactory.Options option = new BitmapFactory.Options();
			icon = BitmapFactory.decodeResource(ActivityHolder.getInstance()
					.getActivity().getResources(), (PlatformManager
					.getInstance().getWhiteCoinId()), option);
			iconRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG);
		canvas.drawBitmap(icon, iconRect, ricon, p);

		// Label
		{
			// The scaled start value, not textSize, becomes the font size, truncated to an int: 8
			// units at s ≈ 2.03 gives 16 px.
			int s1 = (int) (l.labelSpec.start);
			r = rlabel;
			if (this.label == null) {
				this.label = "コイン";
			}
			Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.SUBPIXEL_TEXT_FLAG);
			p2.setColor(0xffffffff);
			p2.setTextSize(s1);
			p2.setTypeface(Typeface.create("DroidSansJapanese", Typeface.NORMAL));
			Paint.FontMetricsInt metrics = p2.getFontMetricsInt();
			// The baseline sits above the rectangle's bottom by the font's bottom extent, so
			// descenders stay inside rlabel.
			canvas.drawText(this.label, r.left, r.bottom - metrics.bottom, p2);
		}
		
		// Value
		{
			int s2 = (int) (l.valueSpec.start);
			r = rvalue;
			Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.SUBPIXEL_TEXT_FLAG);
			p2.setColor(0xfff7da10);
			p2.setTextSize(s2);
			p2.setTypeface(Typeface.create("DroidSans-Bold", Typeface.BOLD));
			Paint.FontMetricsInt metrics = p2.getFontMetricsInt();
			// metrics.top is negative, so subtracting it puts the tallest glyphs' tops on rvalue's
			// top edge.
			canvas.drawText(value, r.left, r.top - metrics.top, p2);
		}

		// attach to button
		this.setBackgroundDrawable(new BitmapDrawable(ActivityHolder
				.getInstance().getActivity().getResources(), bitmap));
	}

	@Override
	public final void refresh() {
		// A new listener on every call, registered so the native reply can find it by the returned
		// id.
		BalanceFetchListener fetchListener = new BalanceFetchListener(this);
		int requestId = ObjectRegistry.getInstance().register(
				fetchListener);
		try {
			JSONObject params = new JSONObject();
			params.put("request_id", Integer.toString(requestId));
			params.put("namespace", "Bank.Jp.Balance");
			// The method travels as the enum's ordinal, so reordering SocialAPIs changes the
			// number sent.
			params.put("method",
					JNIProxy.SocialAPIs.BANK_JP_BALANCE_GET_BALANCE.ordinal());

			Logger.verbose("JPBalanceButton",
					"sending social api request:" + params.toString());
			JNIProxy.sendSocialAPIRequest(params.toString());
		} catch (Exception e) {
			Logger.info("JPBalanceButton", "json serialize error:", e);
		}

	}

}
