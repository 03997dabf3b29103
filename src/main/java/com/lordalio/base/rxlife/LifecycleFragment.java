/*
 * Base fragment that republishes its lifecycle callbacks as LifeEvent values on a BehaviorSubject.
 * It also forwards resume, view creation, hidden changes and visibility hints to the analytics
 * auto-track helper. Each override calls super first and only then emits, so subscribers see an
 * event after the framework step has finished. Because the subject is a BehaviorSubject, a late
 * subscriber at once receives the most recent event and can tell which lifecycle stage the
 * fragment is in.
 */
package com.lordalio.base.rxlife;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.subjects.BehaviorSubject;

public class LifecycleFragment extends Fragment {


    /**
     * Package-private and never completed. The subject has no initial value, so a subscriber that
     * arrives before onAttach gets nothing until the first callback fires.
     */
    BehaviorSubject<LifeEvent> lifeEventSubject = BehaviorSubject.create();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifeEventSubject.onNext(LifeEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifeEventSubject.onNext(LifeEvent.CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifeEventSubject.onNext(LifeEvent.DESTROY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifeEventSubject.onNext(LifeEvent.DESTROY_VIEW);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        lifeEventSubject.onNext(LifeEvent.DETACH);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifeEventSubject.onNext(LifeEvent.PAUSE);

    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        lifeEventSubject.onNext(LifeEvent.RESUME);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifeEventSubject.onNext(LifeEvent.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifeEventSubject.onNext(LifeEvent.STOP);

    }


    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifeEventSubject.onNext(LifeEvent.CREATE_VIEW);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * There is no LifeEvent for hide or show, so only the analytics helper is told.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
