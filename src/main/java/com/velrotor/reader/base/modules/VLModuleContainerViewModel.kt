/*
 * Builds a container fragment's modules from configuration: each entry's type goes to the factory,
 * entries the factory returns null for are dropped, and the rest get defaults applied and fragment
 * handles injected. Positions spaced by 10 are then assigned in list order for the adapter's
 * sorting.
 */
package com.velrotor.reader.base.modules

import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.modules.types.DefaultModuleUtil
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class VLModuleContainerViewModel(private val moduleFactory: VLModuleFactory) : BaseViewModel<Any>() {
    /**
     * Assigned only by initModules; reading it earlier throws.
     */
    lateinit var listOfModules: List<VLModule<ModuleViewHolder, ModuleItemConfiguration>>
    /**
     * Must be set before initModules, which passes it to DefaultModuleUtil.
     */
    lateinit var appResources: AppResources

    fun initModules(
        modulesConfiguration: List<ModuleItemConfiguration>,
        configuration: RegionItemConfiguration?,
        parentItemConfiguration: TabbarItemConfiguration,
        fragment: VLModuleContainer
    ) {
        listOfModules = modulesConfiguration.map { moduleItemConfiguration ->
            val module = moduleFactory.createModule(moduleItemConfiguration.type!!)
            module?.let {
                module.moduleConfiguration =
                    DefaultModuleUtil(appResources).applyDefaults(moduleItemConfiguration)

                module.regionConfiguration = configuration
                module.tabbarConfiguration = parentItemConfiguration
                // The module's coroutines run in the fragment's lifecycle scope, not in the view
                // model's scope.
                module.fragmentLifecycleScope = fragment.lifecycleScope
                module.childFragmentManager = fragment.childFragmentManager
                module.fragmentLifecycleOwner = fragment.viewLifecycleOwner
                module.dialogHelper = dialogHelper
                module
            }
        }.filterNotNull()

        // Example: three modules get 0, 10 and 20, so a module given 15 would sort between the
        // second and third.
        var i = 0
        for (module in listOfModules) {
            module.position = i
            i += 10
        }
    }
}
