/*
 * Lazily creates one MyService per provider instance and hands it to UI code.
 */
package net.dalravo.mobile.ui;

import com.googlecode.androidannotations.annotations.EBean;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.MyService;

/**
 * 给界面提供与当前应用绑定的 MyService
 */
@EBean
public class MyServiceProvider {

	private MyService myService;

	public MyService getMyService(MyApplication application) {
		// Created on the first call; later calls return that instance even if given a different
		// application.
		if (myService == null) {
			myService = new MyService(application);
		}
		return myService;
	}
}
