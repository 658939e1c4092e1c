package com.velrotor.reader.base.di;

import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

/**
 * The application graph's entry point for the reader's core.
 */
public interface CoreEntryPoint {
  /**
   * Gives code outside injection these objects from the application graph.
   */
  OpenCatalogHelper openCatalogHelper();

  KioskRepository kioskRepository();
}
