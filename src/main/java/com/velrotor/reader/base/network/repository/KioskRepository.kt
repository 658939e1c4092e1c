package com.velrotor.reader.base.network.repository

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The publisher's issues.
 */
@Singleton
class KioskRepository @Inject constructor()
