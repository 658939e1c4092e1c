/*
 * Builds a NewestIssueModule from three dependencies. get() pulls one instance from each Provider
 * and passes them to newInstance, which calls the constructor in the order repository, catalog
 * helper, database helper. The providers are fixed at construction and are asked again on every
 * get() call.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NewestIssueModuleFactory implements Factory<NewestIssueModule> {
  private final Provider<KioskRepository> repositoryProvider;

  private final Provider<OpenCatalogHelper> openCatalogHelperProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  public NewestIssueModuleFactory(Provider<KioskRepository> repositoryProvider,
      Provider<OpenCatalogHelper> openCatalogHelperProvider, Provider<DatabaseHelper> databaseHelperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.openCatalogHelperProvider = openCatalogHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  /**
   * Each call asks every provider anew and builds a new module, so whether the dependencies are
   * shared between modules depends on how the providers are scoped.
   */
  @Override
  public NewestIssueModule get() {
    return newInstance(repositoryProvider.get(), openCatalogHelperProvider.get(), databaseHelperProvider.get());
  }

  /**
   * Static, so a caller that already holds the three dependencies can build the module without
   * providers; the argument order must match the constructor.
   */
  public static NewestIssueModule newInstance(KioskRepository repository, OpenCatalogHelper openCatalogHelper,
      DatabaseHelper databaseHelper) {
    return new NewestIssueModule(repository, openCatalogHelper, databaseHelper);
  }
}
