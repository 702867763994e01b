/*
 * Fragment lifecycle stages plus hidden and shown states, carried by FragmentBaseEvent; kFSOnNull
 * is that event's default.
 */
package com.lanmerio.fhcommondefinemodule.enums;

public enum FragmentState {
    kFSOnNull,
    kFSOnAttach,
    kFSOnCreate,
    KFSOnCreateView,
    kFSOnActivityCreated,
    kFSOnStart,
    kFSOnResume,
    kFSOnPause,
    kFSOnStop,
    kFSOnDestroyView,
    kFSOnDestroy,
    kFSOnDetach,
    kFSOnHidden,
    kFSOnShow,
}
