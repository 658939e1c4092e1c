package com.velrotor.reader.base.modules

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * A module as the module list holds it, sorted by the module's position.
 */
class AdapterModule(val module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
    /**
     * Read on each access, so it follows any change to the module's position.
     */
    val position: Int get() = module.position
}
