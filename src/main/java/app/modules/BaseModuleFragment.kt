package app.modules

import com.velrotor.reader.base.modules.VLModuleContainer

/**
 * A module list of the app module: the container reads its modules and its tab from the
 * arguments.
 */
abstract class BaseModuleFragment : VLModuleContainer()
