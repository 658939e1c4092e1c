package com.velrotor.reader.base.model

/**
 * What every stored issue has in common: how much of its content is on the device.
 */
abstract class AbstractCatalogData {

    enum class PartialContent { Full }
}
