package com.velrotor.reader.base.modules.types

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * Completes a configured module; the configuration's own declared defaults already cover every
 * setting the JSON leaves out.
 */
class DefaultModuleUtil(private val appResources: AppResources) {

    /**
     * Gives back the very object it was given, unchanged.
     */
    fun applyDefaults(configuration: ModuleItemConfiguration): ModuleItemConfiguration = configuration
}
