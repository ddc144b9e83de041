/*
 * Drives a fixed view lifecycle through empty hooks. loadView builds the root view, and the appear
 * and disappear methods map onto onWillShow, onShow, onShown, onHide, removeGLView and onDispose.
 * The root UIView is made on first use and can be replaced with setRootView; every get and add
 * alias goes through getView.
 */
package jp.co.obnonix.lib.support;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
	ビューコントローラー

	A controller is an Activity object that the navigation controller pushes; only the navigation
	controller itself is started. Its views are made with the navigation controller as Context.
*/
public class UIViewController
 extends		Activity
{
	// ==============================
	// The navigation controller that shows this one. host, activity and context are the other
	// names that the controllers read it under.
	protected UINavigationController navigationController = null;
	protected UINavigationController host = null;
	public UINavigationController activity = null;
	public UINavigationController context = null;

	/**
	 * Read through isViewLoaded; it stays false until it is set from within the package.
	 */
	boolean viewLoaded = false;

	private UIView rootView = null;

	// ==============================
	final boolean isViewLoaded()
	{
		// The runnables set navigationController just before they ask this, so the other names
		// follow it here.
		host = activity = context = navigationController;
		return viewLoaded;
	}

	// ==============================
	public void loadView()
	{
		// The order matters. getView first makes a default root with navigationController as its
		// Context, so that field must already be set. buildView may then replace the root through
		// setRootView before viewDidLoad runs.
		getView();
		createRootView();
		buildView();
		viewDidLoad();
	}

	// ==============================
	public UIView getView()
	{
		// Created only on the first call; later calls and the getRootView and getContentView
		// aliases return the same object until setView replaces it.
		if(rootView == null) rootView = new UIView(navigationController);
		return rootView;
	}

	public final UIView getRootView()
	{
		return getView();
	}

	public final UIView getContentView()
	{
		return getView();
	}

	// ==============================
	public final void setView(UIView view)
	{
		rootView = view;
	}

	public final void setRootView(UIView view)
	{
		setView(view);
	}

	// ==============================
	public final void addView(View view)
	{
		getView().addChildView(view);
	}

	public final void addChildView(View view)
	{
		addView(view);
	}

	// ==============================
	final void prepareView(View view)
	{
		// A controller's view fills the transition view.
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}

	// ==============================
	public void viewDidLoad() {}

	public void viewWillAppear()
	{
		// onWillShow always runs immediately before onShow.
		onWillShow();
		onShow();
	}

	public void viewDidAppear()
	{
		onShown();
	}

	public void viewWillDisappear()
	{
		onHide();
	}

	public void viewDidDisappear()
	{
		// The GL view is removed before onDispose, so the dispose hook runs after it is gone.
		removeGLView();
		onDispose();
	}

	// ------------------------------
	// Hooks for the subclasses.
	public void createRootView() {}
	public void buildView() {}
	public void onWillShow() {}
	public void onShow() {}
	public void onShown() {}
	public void onHide() {}
	public void onDispose() {}
	public void removeGLView() {}

	// ------------------------------
	public UIViewController()
	{
	}
}
