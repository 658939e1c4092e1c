/*
 * Module item configuration that wraps an arbitrary map, held privately.
 */
package com.velrotor.reader.base.model.json.configuration

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class CustomModuleConfiguration(private val mapOfConfigurations:Map<*, *>) :ModuleItemConfiguration() {
}
