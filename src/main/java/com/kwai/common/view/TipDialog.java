/*
 * Builds modal tip prompts on an Activity from layouts and view ids looked up by name through
 * ResourceManager, filling in title, message and button texts and wiring click listeners that run
 * the caller's callback and take the prompt down. There are three display routes: adding the
 * inflated view to the window's decor view as a full-screen overlay, passing it to
 * ViewManager.attachActivity and pairing each removal with detachedActivity, or wrapping it in an
 * android Dialog. Several methods first swap the main activity held by GlobalData for the last
 * activity tracked by ActivityLifeCycleManager. With no activity, each show method skips the UI
 * and calls its primary listener with a null view, and each create method returns null.
 */
package com.kwai.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;

public class TipDialog {
	/**
	 * Wraps the plain string in a SpannableStringBuilder and delegates, so both overloads share
	 * one rendering path.
	 */
	public static void showSimpleTipWithoutIcon(final Activity activity,
			String title, String content, String button,
			final OnClickListener listener) {
		showSimpleTipWithoutIcon(activity, title,
				new SpannableStringBuilder(content), button, listener);
	}

	/**
	 * Shows a one-button overlay directly on the activity's decor view; the same listener serves
	 * the OK button and background taps.
	 */
	public static void showSimpleTipWithoutIcon(final Activity activity,
			String title, SpannableStringBuilder content, String button,
			final OnClickListener listener) {
		// Without an activity there is nothing to draw on, so the listener is told at once with a
		// null view, as if the prompt had been confirmed.
		if (activity == null) {
			if (listener != null) {
				listener.onClick(null);
			}
			return;
		}

		// Inflating with a null parent leaves root detached until it is added to the decor view
		// further down.
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View root;
		root = inflater.inflate(ResourceManager.findLayoutByName(activity,
				"dialog_kwai_simple_tip_withouticon"), null);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);

		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message")))
				.setMovementMethod(LinkMovementMethod.getInstance());
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message"))).setHighlightColor(activity
				.getResources().getColor(android.R.color.transparent));
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message"))).setText(content);
		((View) root.findViewById(ResourceManager.findIdByName(activity,
				"close_btn"))).setOnClickListener(new OnClickListener() {
			// The close button only removes the overlay and never calls the listener, so the
			// caller hears nothing when the user closes it this way.
			@Override
			public void onClick(View v) {
				// The parent is checked before removal because a second tap, or another path that
				// has already removed root, leaves it with no parent.
				ViewGroup gp = (ViewGroup) root.getParent();
				if (gp != null) {
					gp.removeView(root);
				}
			}
		});

		// Clicking OK runs the listener first and then removes the overlay, so the listener still
		// sees root attached.
		TextView textButton = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_ok"));
		textButton.setText(button);
		textButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}

				ViewGroup gp = (ViewGroup) root.getParent();
				if (gp != null) {
					gp.removeView(root);
				}
			}
		});

		// FrameLayout params with FILL_PARENT on both axes make root cover the whole window, so
		// the prompt sits above all of the activity's content.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		decorView.addView(root, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// Setting a listener on root makes the full-screen background clickable, so a tap outside
		// the card does what OK does; the listener can tell the two apart only by the view it
		// receives, root or the button.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}

				ViewGroup gp = (ViewGroup) root.getParent();
				if (gp != null) {
					gp.removeView(root);
				}
			}
		});

	}

	/**
	 * Overload that defaults cancelByOthers to true, so tapping outside the card dismisses the
	 * prompt.
	 */
	public static void showSimpleTip(Activity activity, String title,
			String content, String button, View.OnClickListener listener) {
		showSimpleTip(activity, title, content, button, true, listener);

	}

	/**
	 * Shows a one-button prompt through ViewManager; cancelByOthers decides whether a background
	 * tap also confirms and closes it.
	 */
	public static void showSimpleTip(final Activity callerActivity, String title,
			String content, String button, boolean cancelByOthers,
			View.OnClickListener listener) {
		Activity activity = callerActivity;
		if (activity == null) {
			if (listener != null) {
				listener.onClick(null);
			}
			return;
		}
		Flog.d("tip", String.format("activity %s", activity));
		// When the caller passes the main activity, the prompt is moved to the last activity known
		// to the lifecycle manager, unless that one is finishing. Example: main activity A opened
		// B; a call with A draws on B, but if B is finishing it stays on A.
		if (GlobalData.getMainActivity() != null
				&& GlobalData.getMainActivity().equals(activity)) {
			Activity lastActivity = ActivityLifeCycleManager.getInstance()
					.getLastActivity();
			if (!lastActivity.isFinishing()) {
				activity = lastActivity;
				Flog.d("tip", String.format("activity replace %s", activity));
			} else {
				activity = GlobalData.getMainActivity();
			}
		}

		Flog.d("tip", "showSimpleTip");
		// The activity used from here on may differ from callerActivity because of the swap above.
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View root;
		root = inflater.inflate(ResourceManager.findLayoutByName(activity,
				"dialog_kwai_simple_tip"), null);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message"))).setText(content);
		// Unlike the decor-view variants, this method never calls addView itself; display rests on
		// ViewManager.attachActivity.
		ViewManager.getInstance().attachActivity(activity, root);

		TextView textButton = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_ok"));
		textButton.setText(button);
		// The OK path calls the listener, removes root from whatever parent it has, then calls
		// detachedActivity with a null activity, matching the attachActivity call above.
		textButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}

				// The instanceof check covers both a missing parent and a parent that is not a
				// ViewGroup.
				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}

				ViewManager.getInstance().detachedActivity(null, root);
				Flog.d("tip", "confirm");
			}
		});

		// Root's listener is always set, so background taps are consumed even when cancelByOthers
		// is false; in that case they just do nothing.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When cancelByOthers is true a background tap behaves like OK: the same listener
				// is called with root as the view, and the prompt is removed.
				if (cancelByOthers) {
					if (listener != null) {
						listener.onClick(v);
					}

					ViewParent gp = root.getParent();
					if (gp instanceof ViewGroup) {
						((ViewGroup) gp).removeView(root);
					}
					ViewManager.getInstance().detachedActivity(null, root);
					Flog.d("tip", "cancel");
				}
			}
		});
	}

	/**
	 * Two-button ViewManager prompt like showTip, but with the message left-aligned.
	 */
	public static void showMessageLeftTip(Activity callerActivity, String title,
			String content, String rButton, String lButton,
			View.OnClickListener rListener, View.OnClickListener lListener) {
		Activity activity = callerActivity;
		if (activity == null) {
			// rListener is called here without a null check, so a caller that may pass a null
			// activity must pass a non-null rListener.
			rListener.onClick(null);
			return;
		}
		Flog.d("tip", String.format("activity %s", activity));
		if (GlobalData.getMainActivity() != null
				&& GlobalData.getMainActivity().equals(activity)) {
			Activity lastActivity = ActivityLifeCycleManager.getInstance()
					.getLastActivity();
			if (!lastActivity.isFinishing()) {
				activity = lastActivity;
				Flog.d("tip", String.format("activity replace %s", activity));
			} else {
				activity = GlobalData.getMainActivity();
			}
		}
		Flog.d("tip", "showTip two");
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View root;
		root = inflater.inflate(ResourceManager.findLayoutByName(activity,
				"activity_kwai_common_tip"), null);
		// This empty listener is replaced by the one set near the end of the method, so background
		// taps end up running lListener.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Root is handed to ViewManager before the text and listeners are filled in; the remaining
		// setup happens on the same view object either way.
		ViewManager.getInstance().attachActivity(activity, root);

		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);

		TextView tv_content = ((TextView) root.findViewById(ResourceManager
				.findIdByName(activity, "tv_dialog_message")));
		// Left gravity is the only difference from the matching showTip layout setup.
		tv_content.setGravity(Gravity.LEFT);
		tv_content.setText(content);

		((View) root.findViewById(ResourceManager.findIdByName(activity,
				"close_btn"))).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}
				ViewManager.getInstance().detachedActivity(null, root);
				Flog.d("tip", "close");
			}
		});

		// The right button maps to tv_dialog_ok and rListener; each button path calls its
		// listener, removes root and then calls detachedActivity.
		TextView rButtonView = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_ok"));
		rButtonView.setText(rButton);
		rButtonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rListener != null) {
					rListener.onClick(v);
				}

				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}
				ViewManager.getInstance().detachedActivity(null, root);
				Flog.d("tip", "confirm");
			}
		});

		// The left button maps to tv_dialog_cancel and lListener.
		TextView lButtonView = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_cancel"));
		lButtonView.setText(lButton);
		lButtonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lListener != null) {
					lListener.onClick(v);
				}

				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}

				ViewManager.getInstance().detachedActivity(null, root);
				Flog.d("tip", "cancel");
			}
		});

		// Background taps count as the left choice: lListener is called with root as the view and
		// the prompt is closed.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lListener != null) {
					lListener.onClick(v);
				}

				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}

				ViewManager.getInstance().detachedActivity(null, root);
				Flog.d("tip", "cancel");
			}
		});

	}

	/**
	 * Two-button ViewManager prompt with a single listener that is called only for the right
	 * button.
	 */
	public static void showTip(
			Activity callerActivity,
			String title,
			String content,
			String rButton,
			String lButton,
			final View.OnClickListener listener) {
		Activity activity = callerActivity;
		if (activity == null) {
			// listener is called here without a null check, so it must be non-null when the
			// activity may be null.
			listener.onClick(null);
			return;
		}
		Flog.d("tip", String.format("activity %s", activity));
		if (GlobalData.getMainActivity() != null
				&& GlobalData.getMainActivity().equals(activity)) {
			Activity lastActivity = ActivityLifeCycleManager.getInstance()
					.getLastActivity();
			if (!lastActivity.isFinishing()) {
				activity = lastActivity;
				Flog.d("tip", String.format("activity replace %s", activity));
			} else {
				activity = GlobalData.getMainActivity();
			}

		}

		Flog.d("tip", "showTip one");
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View root;
		root = inflater.inflate(ResourceManager.findLayoutByName(activity,
				"dialog_kwai_tip"), null);
		// This layout has no close button wired and root gets no listener here, so only the two
		// buttons close the prompt.
		ViewManager.getInstance().attachActivity(activity, root);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message"))).setText(content);
		TextView rButtonView = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_ok"));
		rButtonView.setText(rButton);
		// The right button is the only path that calls listener; it then removes root and calls
		// detachedActivity.
		rButtonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}

				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}
				ViewManager.getInstance().detachedActivity(null, root);
			}
		});

		TextView lButtonView = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_cancel"));
		lButtonView.setText(lButton);
		// The left button closes the prompt silently, so the caller cannot distinguish it from a
		// prompt that was never answered.
		lButtonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}
				ViewManager.getInstance().detachedActivity(null, root);

			}
		});

	}

	/**
	 * Two-button ViewManager prompt with separate listeners; closing through the close button
	 * calls neither.
	 */
	public static void showTip(Activity callerActivity, String title,
			String content, String rButton, String lButton,
			View.OnClickListener rListener, View.OnClickListener lListener) {
		Activity activity = callerActivity;
		if (activity == null) {
			// rListener is called here without a null check, so it must be non-null when the
			// activity may be null.
			rListener.onClick(null);
			return;
		}
		Flog.d("tip", String.format("activity %s", activity));
		if (GlobalData.getMainActivity() != null
				&& GlobalData.getMainActivity().equals(activity)) {
			Activity lastActivity = ActivityLifeCycleManager.getInstance()
					.getLastActivity();
			if (!lastActivity.isFinishing()) {
				activity = lastActivity;
				Flog.d("tip", String.format("activity replace %s", activity));
			} else {
				activity = GlobalData.getMainActivity();
			}
		}
		Flog.d("tip", "showTip two");
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View root;
		root = inflater.inflate(ResourceManager.findLayoutByName(activity,
				"activity_kwai_common_tip"), null);
		// This empty listener is overwritten at the end of the method by one that treats
		// background taps as the left choice.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// From here on the setup matches showMessageLeftTip, except that the message keeps the
		// layout's own gravity.
		ViewManager.getInstance().attachActivity(activity, root);

		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message"))).setText(content);
		((View) root.findViewById(ResourceManager.findIdByName(activity,
				"close_btn"))).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}
				ViewManager.getInstance().detachedActivity(null, root);
				Flog.d("tip", "close");
			}
		});

		// The right button on tv_dialog_ok calls rListener; the left button on tv_dialog_cancel
		// calls lListener.
		TextView rButtonView = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_ok"));
		rButtonView.setText(rButton);
		rButtonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rListener != null) {
					rListener.onClick(v);
				}

				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}
				ViewManager.getInstance().detachedActivity(null, root);
				Flog.d("tip", "confirm");
			}
		});

		TextView lButtonView = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_cancel"));
		lButtonView.setText(lButton);
		lButtonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lListener != null) {
					lListener.onClick(v);
				}

				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}
				ViewManager.getInstance().detachedActivity(null, root);
				Flog.d("tip", "cancel");
			}
		});

		// Background taps call lListener with root as the view and then close the prompt, so the
		// left listener must handle both a button view and root.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lListener != null) {
					lListener.onClick(v);
				}

				ViewParent gp = root.getParent();
				if (gp instanceof ViewGroup) {
					((ViewGroup) gp).removeView(root);
				}
				ViewManager.getInstance().detachedActivity(null, root);
				Flog.d("tip", "cancel");
			}
		});

	}

	/**
	 * Shows a two-button prompt in a real Dialog. leftText labels tv_dialog_ok, which calls
	 * rightListener, and rightText labels tv_dialog_cancel, which calls leftListener.
	 */
	public static void showTipDialog(Activity activity, String title,
			String message, String leftText, String rightText,
			final View.OnClickListener rightListener,
			final View.OnClickListener leftListener) {
		// A finishing activity is treated like a missing one: no dialog is created and
		// rightListener gets a null view, so rightListener must be non-null in that case.
		if (activity == null || activity.isFinishing()) {
			rightListener.onClick(null);
			return;
		}

		// The style is looked up by name at runtime, so the name must exist in the app's
		// resources.
		final Dialog dialog = new Dialog(activity, ResourceManager.findStyleId(
				activity, "kwai_dialog"));
		// With both outside touch and back cancelling switched off, the dialog closes only through
		// the three views wired below.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if (dialog.getWindow() != null) {
			// ColorDrawable(0) is fully transparent ARGB, so only the inflated layout's own
			// drawing shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		LayoutInflater inflater = LayoutInflater.from(activity);

		View root = inflater.inflate(ResourceManager.findLayoutByName(activity,
				"activity_kwai_dialog_tip"), null);
		root.setBackgroundColor(0);
		// Root is set as the content view before the lookups below, though they search root
		// directly and not through the dialog.
		dialog.setContentView(root);

		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message"))).setText(message);
		((View) root.findViewById(ResourceManager.findIdByName(activity,
				"close_btn"))).setOnClickListener(new OnClickListener() {
			// The close button behaves like the cancel button: it dismisses and then calls
			// leftListener.
			@Override
			public void onClick(View v) {
				// Each path dismisses the dialog before calling back, so a listener that opens
				// another prompt will not find this one still showing.
				dialog.dismiss();
				if (leftListener != null) {
					leftListener.onClick(v);
				}
			}
		});

		TextView confirmBtn = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_ok"));
		confirmBtn.setText(leftText);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (rightListener != null) {
					rightListener.onClick(v);
				}
			}
		});

		// tv_dialog_cancel shows rightText yet calls leftListener.
		TextView cancelBtn = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_cancel"));
		cancelBtn.setText(rightText);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (leftListener != null) {
					leftListener.onClick(v);
				}
			}
		});

		dialog.show();
	}

	/**
	 * Decor-view overlay with OK, an optional cancel button and a close button, each with its own
	 * listener.
	 */
	public static void showTipWithoutIcon(
			Activity activity,
			String title,
			String content,
			String button,
			String cancelText,
			final View.OnClickListener listener,
			final android.view.View.OnClickListener cancelListener,
			final android.view.View.OnClickListener closeListener) {
		// Only listener is told of a missing activity; cancelListener and closeListener are never
		// called in that case.
		if (activity == null) {
			if (listener != null) {
				listener.onClick(null);
			}
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(activity);
		final View root;
		// The layout is inflated detached and added to the decor view only after every listener is
		// set.
		root = inflater.inflate(ResourceManager.findLayoutByName(activity,
				"kwai_simple_tip_withouticon"), null);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message"))).setText(content);
		((View) root.findViewById(ResourceManager.findIdByName(activity,
				"close_btn")))
				.setOnClickListener(new android.view.View.OnClickListener() {
					// The close path removes the overlay first and then calls closeListener, the
					// reverse of the OK and cancel paths.
					@Override
					public void onClick(View v) {
						ViewGroup gp = (ViewGroup) root.getParent();
						if (gp != null) {
							gp.removeView(root);
						}
						if (closeListener != null) {
							closeListener.onClick(v);
						}
					}
				});

		TextView textButton = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_ok"));
		textButton.setText(button);
		textButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}

				ViewGroup gp = (ViewGroup) root.getParent();
				if (gp != null) {
					gp.removeView(root);
				}
			}
		});

		TextView cancelB = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_cancel"));
		// The cancel button is made visible only for non-empty text; with null or empty text it
		// keeps the layout's default visibility and text, though its listener is still attached.
		if (!TextUtils.isEmpty(cancelText)) {
			cancelB.setVisibility(View.VISIBLE);
			cancelB.setText(cancelText);
		}
		cancelB.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}

				ViewGroup gp = (ViewGroup) root.getParent();
				if (gp != null) {
					gp.removeView(root);
				}
			}
		});
		// An empty listener makes the full-screen background clickable so it swallows taps that
		// would otherwise reach the activity underneath; tapping outside does not close this
		// prompt.
		root.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Added full-screen over the decor view, as in showSimpleTipWithoutIcon.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		decorView.addView(root, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	}

	/**
	 * Decor-view overlay with right (tv_dialog_ok) and left (tv_dialog_cancel) buttons; the close
	 * button removes it without calling either listener.
	 */
	public static void showTipWithoutIcon(
			Activity activity,
			String title,
			String content,
			String rightText,
			String leftText,
			final android.view.View.OnClickListener rightListener,
			final android.view.View.OnClickListener leftListener) {
		if (activity == null) {
			if (rightListener != null) {
				rightListener.onClick(null);
			}
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(activity);
		final View root;
		root = inflater.inflate(ResourceManager.findLayoutByName(activity,
				"activity_kwai_tip_noicon"), null);
		// The empty listener stops background taps from passing through to the activity and from
		// closing the prompt.
		root.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);
		((TextView) root.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message"))).setText(content);
		((View) root.findViewById(ResourceManager.findIdByName(activity,
				"close_btn")))
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewGroup gp = (ViewGroup) root.getParent();
						if (gp != null) {
							gp.removeView(root);
						}
					}
				});

		TextView textButton = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_ok"));
		textButton.setText(rightText);
		textButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightListener != null) {
					rightListener.onClick(v);
				}

				ViewGroup gp = (ViewGroup) root.getParent();
				if (gp != null) {
					gp.removeView(root);
				}
			}
		});

		// The left button's text is set before attaching, but its listener is set after addView;
		// both happen before this method returns, so the wiring is complete before any tap can be
		// handled.
		TextView cancelB = (TextView) root
				.findViewById(ResourceManager.findIdByName(activity,
						"tv_dialog_cancel"));
		cancelB.setText(leftText);

		// FILL_PARENT layout params give a full-window overlay on the decor view.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		decorView.addView(root, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// The left button calls leftListener, then removes the overlay if it still has a parent.
		cancelB.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftListener != null) {
					leftListener.onClick(v);
				}

				ViewGroup gp = (ViewGroup) root.getParent();
				if (gp != null) {
					gp.removeView(root);
				}
			}
		});
	}

	/**
	 * 关闭的提示框
	 */
	public static Dialog createCloseTipDialog(String title, String content,
			String btn1Text, final OnConfirmBtnClickListener cancleBtnListener) {
		// Builds, but does not show, a one-button dialog on the last activity from
		// ActivityLifeCycleManager; the caller must call show() and handle a null result.
		Activity activity = ActivityLifeCycleManager.getInstance()
				.getLastActivity();
		if (activity == null) {
			return null;
		}

		// 使用固定风格
		final Dialog dialog = new Dialog(activity,
				ResourceManager.findStyleId(activity, "dialog_kwai"));
		// Outside touch and back are both disabled, and neither wired view dismisses the dialog,
		// so the listener must dismiss it through the Dialog it receives.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}

		// Setting the content by layout id lets dialog.findViewById reach the views below; this
		// must come before those lookups or they return nothing.
		dialog.setContentView(ResourceManager.findLayoutByName(activity,
				"dialog_kwai"));

		// The OK button passes the dialog itself to the listener instead of a View, which is why
		// OnConfirmBtnClickListener exists.
		TextView tvSign = (TextView) dialog.findViewById(ResourceManager
				.findIdByName(activity, "tv_dialog_ok"));
		tvSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancleBtnListener != null) {
					cancleBtnListener.onClick(dialog);
				}
			}
		});
		tvSign.setText(btn1Text);

		((TextView) dialog.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);
		TextView contentTV = ((TextView) dialog.findViewById(ResourceManager
				.findIdByName(activity, "tv_dialog_message")));
		contentTV.setGravity(Gravity.LEFT);
		contentTV.setText(content);

		// The close button is forced visible here and reports to the same listener as OK, so the
		// listener cannot tell which one was pressed.
		View closeBtn = dialog.findViewById(ResourceManager.findIdByName(
				activity, "close_btn"));
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancleBtnListener != null) {
					cancleBtnListener.onClick(dialog);
				}
			}
		});

		// The dialog is returned unshown.
		return dialog;
	}

	/**
	 * Same as createCloseTipDialog but with the "kwai_dialog" style, no close button wiring and
	 * the message gravity left as the layout sets it.
	 */
	public static Dialog createTipDialog(String title, String content,
			String btn1Text, final OnConfirmBtnClickListener cancleBtnListener) {
		Activity activity = ActivityLifeCycleManager.getInstance()
				.getLastActivity();
		if (activity == null) {
			return null;
		}

		// Outside touch and back cancelling are disabled below, so only code in the listener can
		// close this dialog.
		final Dialog dialog = new Dialog(activity,
				ResourceManager.findStyleId(activity, "kwai_dialog"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}

		dialog.setContentView(ResourceManager.findLayoutByName(activity,
				"dialog_kwai"));

		TextView tvSign = (TextView) dialog.findViewById(ResourceManager
				.findIdByName(activity, "tv_dialog_ok"));
		tvSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancleBtnListener != null) {
					cancleBtnListener.onClick(dialog);
				}

			}
		});
		tvSign.setText(btn1Text);

		((TextView) dialog.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_title"))).setText(title);
		((TextView) dialog.findViewById(ResourceManager.findIdByName(activity,
				"tv_dialog_message"))).setText(content);

		// Returned without show(); the caller decides when it appears and must dismiss it from the
		// listener.
		return dialog;
	}

	/**
	 * Callback for the create methods that receives the Dialog so the handler can dismiss it or
	 * read its views.
	 */
	public interface OnConfirmBtnClickListener {
		public void onClick(Dialog dialog);
	}
}
