/*
 * Application-wide root component: it injects the application object and the AutoDownloadReceiver,
 * exposes CoreEntryPoint to code outside injected classes, and acts as parent of the
 * retained-activity and service components through their builder entry points, so their graphs
 * share its singletons.
 */
package com.velrotor.areader;

import com.velrotor.reader.base.di.CoreEntryPoint;
import com.velrotor.reader.base.network.AutoDownloadReceiver_GeneratedInjector;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AmediaApplication_HiltComponents$SingletonC implements AmediaApplication_GeneratedInjector,
    CoreEntryPoint,
    AutoDownloadReceiver_GeneratedInjector,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    GeneratedComponent {
}
