package com.ixneren.gluepudding.core;

/**
 * The view/presenter pair of a screen: the presenter is given its view when the screen is
 * created and lets go of it when the screen is destroyed.
 */
public interface BaseContract {

	interface BasePresenter<T> {

		void attachView(T view);

		void detachView();
	}

	interface BaseView {

		/** A request of the presenter failed. */
		void showError(Exception e);

		/** A request of the presenter finished, successfully or not. */
		void complete();
	}
}
