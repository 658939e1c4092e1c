package k0;

/**
 * Stand-in for the shrunk library type that the application holds as its appDependency; the
 * library it comes from is not known and nothing calls a member of it.
 */
public class a_2 {
}
