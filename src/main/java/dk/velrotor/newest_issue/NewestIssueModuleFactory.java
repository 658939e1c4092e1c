package dk.velrotor.newest_issue;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.internal.b_2;

/**
 * Builds NewestIssueModule from its three constructor dependencies; the preferences field is set
 * separately by NewestIssueModuleInjector.
 */
public final class NewestIssueModuleFactory implements b_2<NewestIssueModule> {
  /**
   * Passes the arguments straight through in the same order as the NewestIssueModule constructor.
   */
  public static NewestIssueModule newInstance(KioskRepository repository, OpenCatalogHelper openCatalogHelper,
      DatabaseHelper databaseHelper) {
    return new NewestIssueModule(repository, openCatalogHelper, databaseHelper);
  }
}
