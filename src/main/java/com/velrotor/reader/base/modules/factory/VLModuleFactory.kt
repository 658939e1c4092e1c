package com.velrotor.reader.base.modules.factory

import app.inject.InstanceProvider
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule

/**
 * Creates the module for a module type of the configuration.
 */
class VLModuleFactory {

    /**
     * Each provider must give a VLModule: createModule's cast throws for any other object, and its
     * type arguments go unchecked.
     */
    private val providers = mutableMapOf<String, InstanceProvider<*>>()

    fun register(name: String, provider: InstanceProvider<*>) {
        // Registering a name again replaces its provider.
        providers[name] = provider
    }

    /**
     * A new module for each call; null for a type nothing is registered for.
     */
    @Suppress("UNCHECKED_CAST")
    fun createModule(type: String): VLModule<ModuleViewHolder, ModuleItemConfiguration>? =
        providers[type]?.get() as VLModule<ModuleViewHolder, ModuleItemConfiguration>?
}
