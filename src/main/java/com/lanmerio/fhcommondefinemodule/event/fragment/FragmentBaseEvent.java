/*
 * Reports a fragment lifecycle change by pairing the fragment with a FragmentState.
 */
package com.lanmerio.fhcommondefinemodule.event.fragment;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lanmerio.fhcommondefinemodule.enums.FragmentState;

import java.lang.ref.WeakReference;

public class FragmentBaseEvent {
    private WeakReference<Fragment> mFragment = null;
    private FragmentState mFragmentState = FragmentState.kFSOnNull;

    public FragmentBaseEvent(@Nullable Fragment fragment, FragmentState mfragmentState) {
        // The weak reference keeps the event from holding the fragment alive, so getFragment
        // returns null once the fragment is collected, or when null was passed.
        mFragment = new WeakReference<>(fragment);
        mFragmentState = mfragmentState;
    }

    public Fragment getFragment() {
        return mFragment.get();
    }

    public FragmentState getmFragmentState() {
        return mFragmentState;
    }
}
